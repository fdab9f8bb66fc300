/*
 * Bound service that measures and empties cache folders on AsyncTask pool threads and reports each
 * stage to one listener on the main thread. A client binds, gets the service from
 * CleanerServiceBinder, sets an OnActionListener, then calls scanCache. The scan's result is
 * stored in listCached, which cleanCache and getCacheSize then read. Both tasks take their folders
 * from getCacheFolders: the scan sizes them with getSize and the clean empties them with
 * deleteContents. stopAll cancels whichever tasks are still running.
 */
package com.prilaren.startmenu.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.prilaren.startmenu.model.AppsListItem;
import com.prilaren.startmenu.utils.Lo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Bound service that finds the cache this app may clear and then clears it. The folders of a
 * package are its external cache folder (Android/data/&lt;package&gt;/cache on external storage)
 * and, for this app only, its own internal and external cache folders. A clean acts on the
 * packages from the last scan that finished without being cancelled.
 */
public class CacheCleanerService extends Service {
    private static final String TAG = "StartMenuTAG_CacheCleanerService";
    /**
     * One binder for the service's life, so every bind hands out the same object.
     */
    private CleanerServiceBinder mBinder = new CleanerServiceBinder();
    /**
     * The task fields are kept only so stopAll can cancel them. Each new scanCache or cleanCache
     * call replaces the reference without cancelling the earlier task.
     */
    private TaskScanCache taskScanCache;
    private TaskCleanCache taskCleanCache;
    /**
     * Only one listener is kept, and each setOnActionListener call replaces it. While it is null,
     * every event is dropped.
     */
    private OnActionListener mListener;
    /**
     * Starts empty, so cleanCache before any completed scan touches nothing and reports true, and
     * getCacheSize returns 0.
     */
    private List<AppsListItem> listCached = new ArrayList<>();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public class CleanerServiceBinder extends Binder {
        public CacheCleanerService getService() {
            return CacheCleanerService.this;
        }
    }

    /**
     * Progress values are always published as (done, total), one step per package.
     */
    public interface OnActionListener {

        void onScanStarted(Context context);

        void onScanUpdated(Context context, int current, int max);

        void onScanCompleted(Context context, List<AppsListItem> apps);

        void onCleanStarted(Context context);

        void onCleanUpdated(Context context, int current, int max);

        void onCleanCompleted(Context context, boolean succeeded);
    }

    public void setOnActionListener(OnActionListener listener) {
        mListener = listener;
    }

    public void scanCache() {
        // A new task is made on each call because an AsyncTask can run only once. The pool
        // executor lets a scan and a clean run at the same time.
        taskScanCache = new TaskScanCache();
        taskScanCache.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public void cleanCache() {
        taskCleanCache = new TaskCleanCache();
        // The current list object is passed in. A scan that finishes during the clean assigns a
        // new list to listCached and leaves this one as it is.
        taskCleanCache.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, listCached);
    }

    /**
     * Bytes found by the last completed scan, summed over its packages.
     */
    public long getCacheSize() {
        // For example, two packages holding 1,024 and 4,096 bytes give 5,120.
        long size = 0;
        for (AppsListItem app : listCached) {
            size += app.getCacheSize();
        }
        return size;
    }

    /**
     * Cancels both tasks; the loops stop at the next package and no listener call follows.
     */
    public void stopAll() {
        if (taskScanCache != null) {
            // cancel(true) also interrupts the worker thread. AsyncTask then calls onCancelled
            // instead of onPostExecute, so listCached keeps the previous scan's list.
            taskScanCache.cancel(true);
            taskScanCache = null;
        }
        if (taskCleanCache != null) {
            taskCleanCache.cancel(true);
            taskCleanCache = null;
        }
    }

    private List<File> getCacheFolders(String pkg) {
        List<File> folders = new ArrayList<>();
        // Only this app gets its internal cache folder added, because getCacheDir returns the
        // calling app's own folder.
        if (pkg.equals(getPackageName())) {
            folders.add(getCacheDir());
            File externalCache = getExternalCacheDir();
            // getExternalCacheDir returns null when shared storage is not available.
            if (externalCache != null) {
                folders.add(externalCache);
            }
        }
        // This path is built for every package whether or not it exists. For a missing folder,
        // getSize gives 0 and deleteContents returns true.
        File packageCache = new File(Environment.getExternalStorageDirectory(),
                "Android/data/" + pkg + "/cache");
        // For this app the external cache folder is usually this same path; it is counted once.
        if (!folders.contains(packageCache)) {
            // File.equals compares path strings, so the duplicate is caught only when both paths
            // are spelled the same way.
            folders.add(packageCache);
        }
        return folders;
    }

    /**
     * A missing file gives 0.
     */
    private long getSize(File file) {
        // isDirectory is false for a missing path, and length of a missing file is 0, which is how
        // a missing file gives 0.
        if (file.isDirectory()) {
            long size = 0;
            // listFiles returns null for a folder it cannot read, and such a folder adds 0.
            File[] files = file.listFiles();
            if (files != null) {
                for (File child : files) {
                    // Sizes add up recursively: a.txt of 100 bytes plus sub/b.bin of 50 bytes
                    // gives 150. Directory entries themselves add nothing.
                    size += getSize(child);
                }
            }
            return size;
        }
        return file.length();
    }

    /**
     * Deletes everything inside the folder and keeps the folder itself. Returns false if anything
     * could not be deleted; a missing folder counts as empty.
     */
    private boolean deleteContents(File folder) {
        // Starts true, so an empty or unreadable folder reports success.
        boolean deleted = true;
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    // Children are emptied first because File.delete removes only empty
                    // directories.
                    deleted &= deleteContents(file);
                }
                // &= does not short-circuit, so deletion goes on after a failure and one stuck
                // file does not stop the others.
                deleted &= file.delete();
            }
        }
        return deleted;
    }

    private class TaskScanCache extends AsyncTask<Void, Integer, List<AppsListItem>> {

        @Override
        protected void onPreExecute() {
            if (mListener != null) {
                mListener.onScanStarted(CacheCleanerService.this);
            }
        }

        @Override
        protected List<AppsListItem> doInBackground(Void... params) {
            PackageManager pm = getPackageManager();
            // Flag 0 asks for every installed application, with no extra metadata.
            List<ApplicationInfo> apps = pm.getInstalledApplications(0);
            int appSize = apps.size();
            List<AppsListItem> list = new ArrayList<>();
            for (int i = 0; i < appSize; i++) {
                // Checked once per package, so a cancel takes effect only after the current
                // package's folders are sized.
                if (isCancelled()) {
                    break;
                }
                ApplicationInfo app = apps.get(i);
                long cacheSize = 0;
                for (File folder : getCacheFolders(app.packageName)) {
                    cacheSize += getSize(folder);
                }
                // Only packages that hold cache are listed.
                if (cacheSize > 0) {
                    Lo.d(TAG, "CACHE OF " + app.packageName + ": " + cacheSize);
                    // The label and icon are loaded here on the worker thread, and only for
                    // packages that hold cache.
                    list.add(new AppsListItem(app.packageName, app.loadLabel(pm).toString(),
                            app.loadIcon(pm), cacheSize));
                }
                // Progress is published for every package, listed or not, so the count reaches
                // appSize. With 3 apps the listener sees (1,3), (2,3) and (3,3).
                publishProgress(i + 1, appSize);
            }
            return list;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Progress posted before a cancel can still arrive afterwards, and this check drops
            // it.
            if (mListener != null && !isCancelled()) {
                mListener.onScanUpdated(CacheCleanerService.this, values[0], values[1]);
            }
        }

        @Override
        protected void onPostExecute(List<AppsListItem> appsListItems) {
            // Reached only by a scan that was not cancelled, so this is the one place where
            // listCached is replaced.
            listCached = appsListItems;
            if (mListener != null) {
                mListener.onScanCompleted(CacheCleanerService.this, appsListItems);
            }
        }
    }

    private class TaskCleanCache extends AsyncTask<List<AppsListItem>, Integer, Boolean> {

        @Override
        protected void onPreExecute() {
            if (mListener != null) {
                mListener.onCleanStarted(CacheCleanerService.this);
            }
        }

        @Override
        protected Boolean doInBackground(List<AppsListItem>... params) {
            // params[0] is listCached as it was when cleanCache ran.
            List<AppsListItem> apps = params[0];
            int appSize = apps.size();
            boolean succeeded = true;
            for (int i = 0; i < appSize; i++) {
                if (isCancelled()) {
                    break;
                }
                for (File folder : getCacheFolders(apps.get(i).getPackageName())) {
                    // One failed folder makes the whole result false, but the loop still goes on
                    // to the remaining packages.
                    succeeded &= deleteContents(folder);
                }
                // Progress counts packages, one step each, the same way the scan does.
                publishProgress(i + 1, appSize);
            }
            return succeeded;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // As in the scan, progress that arrives after a cancel is dropped.
            if (mListener != null && !isCancelled()) {
                mListener.onCleanUpdated(CacheCleanerService.this, values[0], values[1]);
            }
        }

        @Override
        protected void onPostExecute(Boolean succeeded) {
            // succeeded is false if any file in any folder could not be deleted. A cancelled clean
            // never reaches this point.
            if (mListener != null) {
                mListener.onCleanCompleted(CacheCleanerService.this, succeeded);
            }
        }
    }
}
