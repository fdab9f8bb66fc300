package com.privoza.firebasetrackerlib;

import android.os.Handler;

/**
 * Class using for set timeout fixed
 */
public class TimeoutUtils {
    private static final String TAG = TimeoutUtils.class.getSimpleName();

    // default delay time
    private long delayMilis = 3000;
    // runnable for delay
    private Runnable mRunnable;
    // handler
    private Handler mHandler;
    // self class instance
    private TimeoutUtils mSelf;

    /**
     * Get instance for TimeoutUtils
     *
     * @return TimeoutUtils object
     */
    public static TimeoutUtils newInstance() {
        return new TimeoutUtils();
    }

    /**
     * Private constructor
     */
    private TimeoutUtils() {
    }

    /**
     * Setup delay time
     *
     * @param milliseconds delay time with milliseconds
     * @return instance of TimeoutUtils
     */
    public TimeoutUtils delay(long milliseconds) {
        // Affects only later run calls. A runnable already posted keeps its old delay.
        this.delayMilis = milliseconds;
        return this;
    }

    /**
     * Run method with delay time
     */
    public void run(Runnable runnable) {
        // Any pending runnable is cancelled first, so only the latest one fires. Two calls within
        // the delay run only the second.
        if (mHandler != null || mRunnable != null) removeDelay();
        this.mRunnable = runnable;
        // A Handler with no Looper argument binds to the calling thread. Call run from a thread
        // with a Looper; the runnable executes there.
        this.mHandler = new Handler();
        mHandler.postDelayed(mRunnable, delayMilis);
    }

    /**
     * Remove delay
     */
    public void removeDelay() {
        // Clearing both fields lets a later run skip the cancel.
        if (mHandler != null && mRunnable != null) mHandler.removeCallbacks(mRunnable);
        this.mHandler = null;
        this.mRunnable = null;
    }
}
