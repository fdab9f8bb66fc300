package com.prilaren.startmenu.listener;

/**
 * Back pressed while the loading dialog is shown.
 */
public interface IOnCancelLoading {
    void onCancel();
}
