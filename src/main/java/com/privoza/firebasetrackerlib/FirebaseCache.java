/*
 * Stores usage milestones through PrefUtils. These are counters for app opens, filter downloads
 * and saved videos, one-shot flags for open-count and five-day goals, and the first-open time.
 * Each getter passes a default of 0 or false, so an absent key reads as zero or not completed. All
 * state lives under the preference keys below, not in the singleton.
 */
package com.privoza.firebasetrackerlib;

import com.prilaren.startlib.utils.PrefUtils;

public class FirebaseCache {
    private static final String CACHE_COUNTER_OPEN_APP = "OPEN_APP_EVERY_DAY";
    private static final String CACHE_OPEN_5_TIMES_COMPLETED = "FIVE_TIMES_COMPLETED";
    private static final String CACHE_OPEN_10_TIMES_COMPLETED = "TEN_TIMES_COMPLETED";
    private static final String CACHE_FIRST_TIME_OPEN_APP = "TIME_OPEN_APP";
    private static final String CACHE_KEEP_APP_5_DAYS_COMPLETED = "KEEP_APP_5_DAYS";
    private static final String CACHE_COUNTER_DOWNLOAD_FILTER_5_TIMES = "DOWNLOAD_FILTER_5_TIMES";
    // save video new video
    private static final String CACHE_COUNTER_SAVE_VIDEO_5_TIMES = "SAVE_VIDEO_5_TIMES";

    /**
     * Created on the first getInstance call; the object holds no fields of its own.
     */
    private static FirebaseCache sSelf;

    public static FirebaseCache getInstance() {
        if (sSelf == null) sSelf = new FirebaseCache();
        return sSelf;
    }

    private FirebaseCache() {
    }

    /**
     * Reads the stored count and writes it back plus one, so the first call stores 1.
     */
    public void setOpenApp() {
        int mOpenApp = getOpenApp();
        mOpenApp++;
        PrefUtils.putInt(CACHE_COUNTER_OPEN_APP, mOpenApp);
    }

    public int getOpenApp() {
        return PrefUtils.getInt(CACHE_COUNTER_OPEN_APP, 0);
    }

    public void setOpen5TimesCompleted() {
        PrefUtils.putBoolean(CACHE_OPEN_5_TIMES_COMPLETED, true);
    }

    public boolean isOpen5TimesCompleted() {
        return PrefUtils.getBoolean(CACHE_OPEN_5_TIMES_COMPLETED, false);
    }

    public void setOpen10TimesCompleted() {
        PrefUtils.putBoolean(CACHE_OPEN_10_TIMES_COMPLETED, true);
    }

    public boolean isOpen10TimesCompleted() {
        return PrefUtils.getBoolean(CACHE_OPEN_10_TIMES_COMPLETED, false);
    }

    /**
     * Each call overwrites the stored time. Keeping the real first open needs a check that
     * getOpenFirstTime() still returns 0.
     */
    public void setFirstTimeOpen() {
        PrefUtils.putLong(CACHE_FIRST_TIME_OPEN_APP, System.currentTimeMillis());
    }

    /**
     * Returns 0 if never set, otherwise epoch milliseconds.
     */
    public long getOpenFirstTime() {
        return PrefUtils.getLong(CACHE_FIRST_TIME_OPEN_APP, 0);
    }

    public void setKeepApp5DaysCompleted() {
        PrefUtils.putBoolean(CACHE_KEEP_APP_5_DAYS_COMPLETED, true);
    }

    /**
     * Uses the same read-increment-write as setOpenApp. The 5 in the key name is no limit, since
     * the count keeps rising past five.
     */
    public void setDownloadFilter() {
        int countDownload = getTotalDownloadFilter();
        countDownload++;
        PrefUtils.putInt(CACHE_COUNTER_DOWNLOAD_FILTER_5_TIMES, countDownload);
    }

    public int getTotalDownloadFilter() {
        return PrefUtils.getInt(CACHE_COUNTER_DOWNLOAD_FILTER_5_TIMES, 0);
    }

    // save video new video
    public void setSaveVideoSuccess() {
        // Same pattern: after three calls, getTotalSaveVideo() returns 3.
        int countSaveVideo = getTotalSaveVideo();
        countSaveVideo++;
        PrefUtils.putInt(CACHE_COUNTER_SAVE_VIDEO_5_TIMES, countSaveVideo);
    }

    public int getTotalSaveVideo() {
        return PrefUtils.getInt(CACHE_COUNTER_SAVE_VIDEO_5_TIMES, 0);
    }
}
