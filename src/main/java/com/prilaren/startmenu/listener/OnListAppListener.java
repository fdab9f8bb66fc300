package com.prilaren.startmenu.listener;

import android.os.Bundle;
import android.view.View;

import com.prilaren.startmenu.model.AppInfo;

/**
 * An action chosen on one row of the app list. viewClicked is null for popup-menu actions.
 */
public interface OnListAppListener {
    void onAppTodoSomething(View viewClicked, AppInfo appInfo, AppTasks task, Bundle data);
}
