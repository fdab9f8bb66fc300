/*
 * Bound service that finds running apps that have a launch intent and then kills them, each step
 * in a background AsyncTask. A client binds, gets this instance through the binder, sets a
 * listener, calls scanProgress and, after the scan completes, calls startKilling. The scan's
 * result is stored in listRunning, which the kill task then consumes. Both tasks report start,
 * per-item progress and completion to the single listener, with a Type telling scan from kill, and
 * stopAll cancels whichever task is still running.
 */
package com.prilaren.startmenu.service;

import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.Process;
import android.support.annotation.Nullable;

import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.prilaren.startmenu.model.AppsListItem;
import com.prilaren.startmenu.utils.Lo;
import com.prilaren.startmenu.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ProgressRunningService extends Service {
    private static final String TAG = "StartMenuTAG_ProgressRunningService";
    /**
     * One binder instance is handed to every binding client; its getService gives them this
     * service object so they can call the public methods directly.
     */
    private GetAppRunningServiceBinder mBinder = new GetAppRunningServiceBinder();
    private TaskScanProgress taskScanProgress;
    private TaskKillProgress taskKillProgress;
    /**
     * Only one listener is kept; setListener replaces any previous one, and while it is null every
     * callback is skipped.
     */
    private OnScanProgressListener mListener;
    /**
     * Set only when a scan completes uncancelled with a listener present; until then it is null,
     * and startKilling reads whatever the last such scan left here.
     */
    private List<AppsListItem> listRunning;
    /**
     * Passed with start and progress callbacks so a shared listener can tell which task is
     * reporting.
     */
    public enum Type{
        SCAN,
        KILL_TASK
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public class GetAppRunningServiceBinder extends Binder{
        public ProgressRunningService getService(){
            return ProgressRunningService.this;
        }
    }

    /**
     * Each call starts a fresh scan and drops the reference to any earlier one, so stopAll can
     * only cancel the newest; the thread pool executor lets it run alongside a kill task instead
     * of queuing behind it.
     */
    public void scanProgress(){
        taskScanProgress = new TaskScanProgress();
        taskScanProgress.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * With no scan result or an empty one, no task starts and the listener hears at once, on the
     * caller's thread, that killing failed. The list is not cleared afterwards, so a second call
     * targets the same packages again.
     */
    public void startKilling(){
        if(listRunning != null && !listRunning.isEmpty()){
            taskKillProgress = new TaskKillProgress();
            taskKillProgress.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, listRunning);
        }else{
            if(mListener != null){
                mListener.onKillProgressesCompleted(this, false);
            }
        }
    }

    /**
     * Only tasks in RUNNING status are cancelled. cancel(true) interrupts the worker, and the
     * isCancelled checks in the callbacks keep later progress and completion reports from reaching
     * the listener.
     */
    public void stopAll(){
        if(taskScanProgress != null && taskScanProgress.getStatus() == AsyncTask.Status.RUNNING){
            taskScanProgress.cancel(true);
            taskScanProgress = null;
        }
        if(taskKillProgress != null && taskKillProgress.getStatus() == AsyncTask.Status.RUNNING){
            taskKillProgress.cancel(true);
            taskKillProgress = null;
        }
    }

    public interface OnScanProgressListener{

        void onScanProgressStarted(Context context, Type type);
        void onScanProgressUpdated(Context context, int index, int arrLength, Type type);
        void onScanProgressCompleted(Context context, List<AppsListItem> listRunning);

        void onKillProgressesCompleted(Context context, boolean isSuccess);
    }

    public void setListener(OnScanProgressListener listener){
        mListener = listener;
    }

    /**
     * Kills every app in the list it is given, counting progress in appCount.
     */
    private class TaskKillProgress extends AsyncTask<List<AppsListItem>, Integer, Void> {
        private int appCount = 0;

        @Override
        protected void onPreExecute() {
            if(mListener != null){
                mListener.onScanProgressStarted(ProgressRunningService.this, Type.KILL_TASK);
            }
        }

        @Override
        protected Void doInBackground(List<AppsListItem>... params) {
            // Only the first argument is read; startKilling always passes exactly one list.
            List<AppsListItem> listNeededKill = params[0];
            ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
            int appSize = listNeededKill.size();
            // Reports 0 of N before any kill so the listener can set up its range.
            publishProgress(0, appSize);
            for(AppsListItem app: listNeededKill){
                try{
                    String pkgName = app.getPackageName();
                    // Asks the system to end the package's background processes, then signals the
                    // process itself when a pid other than -1 is stored; items from the
                    // usage-stats scan never get setPid called.
                    am.killBackgroundProcesses(pkgName);
                    int pid = app.getPid();
                    if (pid != -1) {
                        Process.sendSignal(pid, Process.SIGNAL_KILL);
                        Process.killProcess(pid);
                    }
                    // Progress advances only when no exception was thrown for the item, so with 5
                    // apps and one failure the last report is 4 of 5.
                    publishProgress(++appCount, appSize);
                }catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if(mListener != null && !isCancelled()){
                mListener.onScanProgressUpdated(ProgressRunningService.this,values[0], values[1], Type.KILL_TASK);
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Success is reported as true whenever the loop finishes, whatever happened to
            // individual apps.
            if(mListener != null && !isCancelled()){
                mListener.onKillProgressesCompleted(ProgressRunningService.this, true);
            }
        }
    }

    private class TaskScanProgress extends AsyncTask<Void, Integer, List<AppsListItem>>{
        /**
         * Counts processed entries for progress reports.
         */
        private int appCount = 0;
        @Override
        protected void onPreExecute() {
            if(mListener != null){
                mListener.onScanProgressStarted(ProgressRunningService.this,Type.SCAN);
            }
        }

        @Override
        protected List<AppsListItem> doInBackground(Void... params) {
            // Runs on the worker thread; progress is published from inside the scan loops.
            return getAllProgressRunning();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if(mListener != null && !isCancelled()){
                mListener.onScanProgressUpdated(ProgressRunningService.this,values[0], values[1], Type.SCAN);
            }
        }

        @Override
        protected void onPostExecute(List<AppsListItem> appsListItems) {
            // With no listener the result is discarded and listRunning keeps its older value, so a
            // later startKilling uses that older list or finds null.
            if(mListener != null && !isCancelled()){
                listRunning = appsListItems;
                mListener.onScanProgressCompleted(ProgressRunningService.this, appsListItems);
            }
        }

        /**
         * Drops the current home-screen app and this app's own package so neither is offered for
         * killing; a null or empty list is returned unchanged without resolving the launcher.
         */
        private List<AppsListItem> ignoreDefaultLauncher(List<AppsListItem> listPkg){
            if(listPkg != null && !listPkg.isEmpty()){
                PackageManager pm = getPackageManager();
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                String pkgLauncher = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.packageName;
                String myApp = getPackageName();
                Lo.e(TAG, "Current launcher Package Name:"+pkgLauncher);
                int size = listPkg.size();
                List<AppsListItem> listCanBeKill = new ArrayList<>();
                for (int i=0;i<size;i++){
                    AppsListItem item = listPkg.get(i);
                    String pkg = item.getPackageName();
                    // Kept items stay in their original order.
                    if(!pkg.equals(pkgLauncher) && !pkg.equals(myApp)){
                        listCanBeKill.add(item);
                    }
                }
                return listCanBeKill;
            }
            return listPkg;
        }

        /**
         * Both branches keep only packages with a launch intent, build items with label and icon,
         * and pass the result through ignoreDefaultLauncher.
         */
        private List<AppsListItem> getAllProgressRunning(){
            List<AppsListItem> finalApp;

            int osVersion = Utils.getCurrentSdkVersion();
            Lo.e(TAG, "ANDROID SDK OS VERSION: "+Utils.getCurrentSdkVersion());
            // Below Nougat the process list is readable directly; from Nougat on, usage stats are used instead
            if(osVersion < Build.VERSION_CODES.N) {

                List<AndroidAppProcess> processes = AndroidProcesses.getRunningAppProcesses();
                // appSize is the progress total and shrinks by one for each process with no launch
                // intent, so 10 processes with 3 unlaunchable end at 7 of 7.
                int appSize = processes.size();
                publishProgress(0, appSize);
                PackageManager pm = getPackageManager();
                List<AppsListItem> list = new ArrayList<AppsListItem>();
                String pkg;
                for (AndroidAppProcess process : processes) {
                    // Checked once per process; after a cancel the partial list is still filtered
                    // and returned.
                    if(isCancelled()){
                        break;
                    }
                    // The process name is used directly as the package name for the launch-intent
                    // lookup.
                    pkg = process.name;
                    Intent intent = pm.getLaunchIntentForPackage(pkg);
                    if(intent == null){
                        publishProgress(appCount, --appSize);
                        continue;
                    }
                    try {
                        PackageInfo packageInfo = process.getPackageInfo(ProgressRunningService.this, 0);
                        String appName = packageInfo.applicationInfo.loadLabel(getPackageManager()).toString();
                        Drawable icon = packageInfo.applicationInfo.loadIcon(getPackageManager());
                        Lo.e(TAG, "PKG RUNNING : " + pkg);
                        AppsListItem item = new AppsListItem(pkg, appName, icon, 0L);
                        // Kept so the kill task can signal this exact process.
                        item.setPid(process.pid);
                        list.add(item);
                    } catch (PackageManager.NameNotFoundException e) {
                        // The process is not added, yet appCount still advances below, so progress
                        // keeps moving.
                        e.printStackTrace();
                    }
                    publishProgress(++appCount, appSize);
                }
                finalApp = ignoreDefaultLauncher(list);
                Lo.e(TAG, "TOTAL APPS RUNNING: " + finalApp.size());
                return finalApp;
            }else{
                // From Nougat on, running apps are taken as packages with usage entries in the
                // last minute, and no pid is recorded.
                UsageStatsManager usageStatsManager = (UsageStatsManager) getApplicationContext().getSystemService(Context.USAGE_STATS_SERVICE);

                if (usageStatsManager != null) {
                    long now = System.currentTimeMillis();
                    // We get usage stats for the last 60 seconds
                    List<UsageStats> stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, now - 60 * 1000, now);
                    Lo.e(TAG, "Running app number in last 60 seconds : " + stats.size());

                    // A null manager or an empty query falls through to return an empty list.
                    if (stats != null && !stats.isEmpty()) {
                        int appSize = stats.size();
                        publishProgress(0, appSize);
                        List<AppsListItem> listApp = new ArrayList<>();
                        PackageManager pm = getPackageManager();
                        String pkg;
                        for (int i = 0; i < stats.size(); i++) {
                            if (isCancelled()) {
                                break;
                            }
                            pkg = stats.get(i).getPackageName();
                            Intent intent = pm.getLaunchIntentForPackage(pkg);
                            if(intent != null) {
                                ApplicationInfo app;
                                try {
                                    app = pm.getApplicationInfo(pkg, PackageManager.GET_META_DATA);
                                    listApp.add(new AppsListItem(pkg,
                                            pm.getApplicationLabel(app).toString(),
                                            pm.getApplicationIcon(app), 0L));
                                    // Here a missing package advances neither appCount nor
                                    // appSize, so the last report can stay below the total.
                                    publishProgress(++appCount, appSize);
                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }

                                Lo.e(TAG, "PKG RUNNING : " + pkg);

                            }else{
                                // Shrinks the total for a package without a launch intent, as in
                                // the older branch.
                                publishProgress(appCount, --appSize);
                            }
                        }

                        finalApp = ignoreDefaultLauncher(listApp);
                        Lo.e(TAG, "Total Founded : " + finalApp.size());
                        return finalApp;
                    }
                }
                finalApp = new ArrayList<>();
                return finalApp;
            }

        }

    }
}
