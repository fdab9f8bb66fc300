package com.prilaren.network.core.model;

import java.util.List;

/**
 * A sticker or photo-frame list for a locale: the image URLs.
 */
public class Data {
    private List<String> items;

    public List<String> getItems() {
        return items;
    }
}
