package com.prilaren.startmenu.listener;

/**
 * Callbacks that AsyncTaskLoader hands its stages to. Every method does nothing by default, so a
 * subclass overrides only the stages it needs.
 */
public class AsyncCallBack {
    /**
     * Runs on the background thread.
     */
    public void doingBackground() {
    }

    /**
     * Runs on the main thread after doingBackground returned.
     */
    public void onComplete() {
    }

    public void onCancelled() {
    }

    public void onCancelled(boolean result) {
    }
}
