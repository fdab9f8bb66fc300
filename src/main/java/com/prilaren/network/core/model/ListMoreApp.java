package com.prilaren.network.core.model;

import java.util.List;

/**
 * The more-app or more-game list, without the app that asked for it.
 */
public class ListMoreApp {
    private List<MoreAppSuggest> apps;

    public List<MoreAppSuggest> getApps() {
        return apps;
    }
}
