package com.prilaren.startmenu.listener;

/**
 * Work for DoTask.workBackground: doingBackground runs on a pool thread, then onCompleted runs on
 * the main thread.
 */
public interface ITaskBackground {
    /**
     * isCancelled is the task's state when the background work starts.
     */
    void doingBackground(boolean isCancelled);

    void onCompleted();
}
