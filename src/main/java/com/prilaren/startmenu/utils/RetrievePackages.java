/*
 * Builds app-list models from the package manager for a launcher-style menu and an uninstall
 * screen. getInstalledApps turns every activity that answers MAIN with the LAUNCHER category into
 * an AppInfo, marking it sticky when a cached StickyInfo has the same launcher class and package.
 * getAppInfoFromStickyCached rebuilds AppInfo entries straight from such cached records.
 * getUserInstalledApp and getAppUninstallByPackage build AppUninstall records for non-system
 * packages and block on a CountDownLatch while setAppSize fills in sizes. setAppSize reads sizes
 * through a hidden PackageManager method below API 26 and through StorageStatsManager from API 26
 * on.
 */
package com.prilaren.startmenu.utils;

import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Process;
import android.os.RemoteException;
import android.os.storage.StorageManager;

import com.prilaren.startmenu.model.AppInfo;
import com.prilaren.startmenu.model.AppUninstall;
import com.prilaren.startmenu.model.StickyInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class RetrievePackages {
    private final static String TAG = "StartMenuTAG_RetrievePackages";
    /**
     * Supplies the package manager and the system services to every method, for the life of the
     * object.
     */
    private Context _ctx;
    /**
     * Gates the extra per-package log line in getUserInstalledApp; the constructor sets it to
     * false.
     */
    private boolean isDebug = false;

    public RetrievePackages(Context ctx) {
        this._ctx = ctx;
        isDebug = false;
    }

    /**
     * Loads the launcher list with no sticky map, so every entry comes back non-sticky, then calls
     * dump on each and returns the same list.
     */
    public List<AppInfo> printAllPackageInfo() {
        List<AppInfo> infos = getInstalledApps(null);
        int max = infos.size();
        for (int i = 0; i < max; i++) {
            AppInfo inf = infos.get(i);
            inf.dump();
        }

        return infos;
    }

    /**
     * Gives a sticky record for the package's launch activity with index 0, or null when the
     * package manager finds no launch intent for the package.
     */
    public StickyInfo getStickyInfo(String package_name) {
        Intent intent = _ctx.getPackageManager().getLaunchIntentForPackage(package_name); //package_name contains package name of that app and you can get your desired app
        if (intent != null) {
            String launcherClass = intent.getComponent().getClassName();
            return new StickyInfo(package_name, launcherClass, 0);
        } else {
            return null;
        }
    }

    /**
     * Gives one AppInfo per launcher activity, so a package with two launcher activities appears
     * twice. lSticky maps a launcher class name to cached sticky records; a record matches only if
     * its package also equals this package, ignoring case, and the first match supplies the sticky
     * index. A null map, no entry for the class or no matching package all leave the app
     * non-sticky.
     */
    public List<AppInfo> getInstalledApps(DuplicatedMap<String, StickyInfo> lSticky) {
        // This local flag shadows the field, so the sticky debug log below is controlled here and
        // not by the constructor.
        boolean isDebug = false;
        final PackageManager pm = _ctx.getPackageManager();
        List<AppInfo> res = new ArrayList<AppInfo>();

        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

        List<ResolveInfo> pkgAppsList = _ctx.getPackageManager().queryIntentActivities(mainIntent, 0);
        for (ResolveInfo ri : pkgAppsList) {
            ActivityInfo aci = ri.activityInfo;
            String pkgName = aci.packageName;
            String launcherCls = aci.name;
            AppInfo newInfo = new AppInfo();
            newInfo.setPackageName(pkgName);
            newInfo.setLauncherClass(launcherCls);
            newInfo.setAppName(aci.loadLabel(pm).toString());

            // Out-of-memory while loading a large icon is caught so the app is still listed, only
            // without an icon.
            try {
                newInfo.setAppIcon(aci.loadIcon(pm));
            } catch (OutOfMemoryError ex) {
                ex.printStackTrace();
            }

            // A package that cannot be found by this lookup keeps its default version name and
            // code but is still added to the list.
            try {
                PackageInfo p = pm.getPackageInfo(pkgName, 0);
                newInfo.setVersionName(p.versionName);
                newInfo.setVersionCode(p.versionCode);
            } catch (NameNotFoundException e) {
                e.printStackTrace();
            }

            ApplicationInfo ai = aci.applicationInfo;
            // FLAG_SYSTEM is bit 0, so the masked value is 0 or 1 and comparing with 1 picks out
            // system apps.
            if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) == 1) {
                newInfo.setSystemApp(true);
            }

            if (lSticky != null) {
                Lo.d(TAG, "LAUNCHER: " + launcherCls);
                // Entries are keyed by launcher class, so records from two packages sharing a
                // class name are told apart by the package check below.
                ArrayList<StickyInfo> stickyEntries = lSticky.get(launcherCls);
                if (stickyEntries != null) {
                    boolean isSticky = false;
                    for (StickyInfo sti : stickyEntries) {
                        if (sti != null && sti.getPackageName().equalsIgnoreCase(pkgName)) {
                            if (isDebug) {
                                Lo.d(TAG, "STICKY [" + newInfo.getAppName() + "] INDEX: " + sti.getIndex());
                            }
                            newInfo.setStickyIndex(sti.getIndex());
                            newInfo.setSticky(true);
                            isSticky = true;
                            break;
                        }
                    }

                    if (!isSticky) {
                        newInfo.setSticky(false);
                    }
                } else {
                    newInfo.setSticky(false);
                }
            } else {
                newInfo.setSticky(false);
            }

            res.add(newInfo);
        }

        Lo.d(TAG, "TOTAL USER APP INSTALLED: " + res.size());
        return res;
    }

    /**
     * Rebuilds AppInfo entries in the order of data, resolving each saved package and launcher
     * class through getActivityInfo. A record whose component is not found is skipped, so the
     * result can be shorter than data; null or empty input gives an empty list. The sticky index
     * comes from the record, but the sticky flag and version fields are not set here.
     */
    public List<AppInfo> getAppInfoFromStickyCached(List<StickyInfo> data) {
        List<AppInfo> arr = new ArrayList<>();
        if (data != null && !data.isEmpty()) {
            PackageManager pm = _ctx.getPackageManager();
            int size = data.size();
            for (int i = 0; i < size; i++) {
                StickyInfo si = data.get(i);
                String pkgName = si.getPackageName();

                try {
                    ComponentName cn = new ComponentName(pkgName, si.getLauncherClass());
                    ActivityInfo aInfo = pm.getActivityInfo(cn, 0);
                    AppInfo cachedInfo = new AppInfo();

                    cachedInfo.setPackageName(pkgName);
                    cachedInfo.setLauncherClass(si.getLauncherClass());
                    cachedInfo.setAppName(aInfo.loadLabel(pm).toString());
                    try {
                        cachedInfo.setAppIcon(aInfo.loadIcon(pm));
                    } catch (OutOfMemoryError ex) {
                        ex.printStackTrace();
                    }

                    cachedInfo.setStickyIndex(si.getIndex());

                    arr.add(cachedInfo);
                } catch (NameNotFoundException e) {
                    e.printStackTrace();
                }
            }
        }

        return arr;
    }

    /**
     * Gives an AppUninstall for each package without FLAG_SYSTEM, or null when the package manager
     * returns no packages. The latch starts at the count of all packages: system ones count down
     * in the loop and each user package counts down once through setAppSize, so await returns
     * after every package has been counted. Example: 50 packages of which 30 are system give 30
     * countdowns in the loop plus 20 from setAppSize.
     */
    public List<AppUninstall> getUserInstalledApp() {
        PackageManager pm = _ctx.getPackageManager();
        List<AppUninstall> list;
        List<ApplicationInfo> apps = pm.getInstalledApplications(0);
        if (apps != null && !apps.isEmpty()) {
            final CountDownLatch countDownLatch = new CountDownLatch(apps.size());
            Lo.d(TAG, "getUserInstalledApp: " + apps.size());
            list = new ArrayList<>();
            // The storage manager is only fetched from API 26 on; below that it stays null and
            // setAppSize takes the callback path, which does not use it.
            StorageManager sm = null;
            if (Utils.getCurrentSdkVersion() >= Build.VERSION_CODES.O) {
                sm = (StorageManager) _ctx.getSystemService(Context.STORAGE_SERVICE);
            }
            for (ApplicationInfo ai : apps) {
                if ((ai.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                    if (isDebug) {
                        Lo.d(TAG, "USER PKG[" + ai.packageName + "][" + ai.loadLabel(pm) + "]");
                    }
                    AppUninstall uninstall = new AppUninstall();
                    String pkgName = ai.packageName;
                    uninstall.setPackageName(pkgName);
                    try {
                        uninstall.setAppIcon(ai.loadIcon(pm));
                    } catch (OutOfMemoryError ex) {
                        ex.printStackTrace();
                    }
                    uninstall.setAppName(ai.loadLabel(pm).toString());

                    setAppSize(sm, uninstall, pm, countDownLatch);                             // Total size, read through the storage stats manager if SDK version >= 26

                    try {
                        PackageInfo p = pm.getPackageInfo(pkgName, 0);
                        uninstall.setVersionName(p.versionName);

                        // lastUpdateTime is the time of the latest install or update of the
                        // package, so an updated app shows the newer time.
                        PackageInfo pi = pm.getPackageInfo(pkgName, PackageManager.GET_META_DATA);
                        uninstall.setTimeInstalled(pi.lastUpdateTime);

                    } catch (NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    list.add(uninstall);
                } else {
                    countDownLatch.countDown();
                }
            }

            try {
                // With the callback path this waits on the system service's replies, so the call
                // lasts as long as the slowest size query.
                countDownLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            Lo.d(TAG, "USER TOTAL: " + list.size());
        } else {
            Lo.d(TAG, "getUserInstalledApp: EMPTY");
            list = null;
        }

        return list;
    }

    /**
     * Builds one AppUninstall for pkgName with icon, name, size, version name and last update
     * time, waiting on a latch of one until setAppSize has counted down. Returns null when the
     * package is not found or carries FLAG_SYSTEM.
     */
    public AppUninstall getAppUninstallByPackage(String pkgName) {
        PackageManager pm = _ctx.getPackageManager();
        AppUninstall data;
        final CountDownLatch countDownLatch = new CountDownLatch(1);

        ApplicationInfo ai;
        try {
            ai = pm.getApplicationInfo(pkgName, 0);
            if (ai != null && (ai.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                data = new AppUninstall();
                data.setPackageName(pkgName);
                try {
                    data.setAppIcon(ai.loadIcon(pm));
                } catch (OutOfMemoryError ex) {
                    ex.printStackTrace();
                }
                data.setAppName(ai.loadLabel(pm).toString());

                StorageManager sm = null;
                if (Utils.getCurrentSdkVersion() >= Build.VERSION_CODES.O) {
                    sm = (StorageManager) _ctx.getSystemService(Context.STORAGE_SERVICE);
                }
                setAppSize(sm, data, pm, countDownLatch);

                PackageInfo p = pm.getPackageInfo(pkgName, 0);
                data.setVersionName(p.versionName);

                PackageInfo pi = pm.getPackageInfo(pkgName, PackageManager.GET_META_DATA);
                data.setTimeInstalled(pi.lastUpdateTime);

                try {
                    countDownLatch.await();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return data;
            }
        } catch (NameNotFoundException e) {
            e.printStackTrace();
            countDownLatch.countDown();
        }

        return null;
    }

    /**
     * Records the app's total size on au, then counts the latch down once. Below API 26 this
     * happens in a callback; from API 26 it happens inline, and only when sm is non-null. A failed
     * lookup counts down without a size.
     */
    private void setAppSize(final StorageManager sm, final AppUninstall au, PackageManager pm, final CountDownLatch countDownLatch) {
        try {
            if (Utils.getCurrentSdkVersion() < Build.VERSION_CODES.O) {
                // getPackageSizeInfo is not public API, so it is looked up by reflection; if the
                // lookup or call throws, the catch below still counts the latch down.
                @SuppressWarnings("JavaReflectionMemberAccess")
                Method getPackageSizeInfo = pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
                getPackageSizeInfo.invoke(pm, au.getPackageName(), new IPackageStatsObserver.Stub() {
                    @Override
                    public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
                        // The three figures are summed, e.g. cache 2 MB, code 10 MB and data 5 MB
                        // give a size of 17 MB.
                        long totalSize = pStats.cacheSize + pStats.codeSize + pStats.dataSize;
                        au.setSize(totalSize);
                        // The callback can arrive on another thread than the waiting caller;
                        // counting down here is what releases the await in the caller.
                        synchronized (countDownLatch) {
                            countDownLatch.countDown();
                        }
                    }
                });
            } else {
                if (sm != null) {
                    ApplicationInfo applicationInfo = pm.getApplicationInfo(au.getPackageName(), 0);
                    // queryStatsForPackage needs the package's volume UUID from its
                    // ApplicationInfo and the current user handle; if it throws, the catch below
                    // counts down and the size is left unset.
                    StorageStats stats = ((StorageStatsManager) _ctx.getSystemService(Context.STORAGE_STATS_SERVICE))
                            .queryStatsForPackage(applicationInfo.storageUuid, au.getPackageName(), Process.myUserHandle());
                    // The cache figure is only logged, not added to the stored size.
                    long cacheSize = stats.getCacheBytes();                                                  // cache

                    Lo.d(TAG, "CACHE SIZE: " + cacheSize);

                    // The package's code (its APKs, once) and data bytes; its data holds its cache.
                    long size = stats.getAppBytes() + stats.getDataBytes();
                    au.setSize(size);
                    countDownLatch.countDown();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The size stays unknown, but the waiting caller must not block for ever.
            countDownLatch.countDown();
        }
    }
}
