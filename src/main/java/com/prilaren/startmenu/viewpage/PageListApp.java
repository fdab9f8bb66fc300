/*
 * Shows the device's launchable apps as a searchable list inside an overlay run by
 * StartMenuTopService, with pinned ("sticky") apps kept at the top. Construction inflates and
 * binds the layout, sets up ads and the toolbar, then loadData reads the cached sticky list and
 * the installed apps on a background task and builds a new ListAppAdapter when it completes. The
 * adapter reports row actions back through onAppTodoSomething, and most actions minimize the
 * overlay through the service. Sticky state lives in lastStickyLoaded and is saved as JSON under
 * one preference key, while listAppLoaded mirrors the adapter's data. Connectivity, battery and
 * locale receivers feed the toolbar or trigger a reload, and destroyView unregisters them.
 */
package com.prilaren.startmenu.viewpage;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.privoza.firebasetrackerlib.FirebaseUtils;
import com.privoza.firebasetrackerlib.TrackActions;
import com.google.android.gms.ads.AdSize;
import com.google.gson.reflect.TypeToken;
import com.prilaren.startmenu.R;
import com.prilaren.startmenu.adapter.ListAppAdapter;
import com.prilaren.startmenu.component.MainToolBar;
import com.prilaren.startmenu.listener.AdCallbackListener;
import com.prilaren.startmenu.listener.AppTasks;
import com.prilaren.startmenu.listener.ITaskBackground;
import com.prilaren.startmenu.listener.OnListAppListener;
import com.prilaren.startmenu.model.AppInfo;
import com.prilaren.startmenu.model.StickyInfo;
import com.prilaren.startmenu.service.StartMenuTopService;
import com.prilaren.startmenu.utils.DoTask;
import com.prilaren.startmenu.utils.DuplicatedMap;
import com.prilaren.startmenu.utils.JsonUtils;
import com.prilaren.startmenu.utils.Lo;
import com.prilaren.startlib.utils.PrefUtils;
import com.prilaren.startmenu.utils.RetrievePackages;
import com.prilaren.startmenu.utils.To;
import com.prilaren.startmenu.utils.Utils;

import java.lang.reflect.Type;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Receives row actions from ListAppAdapter through OnListAppListener; the host service is needed
 * for minimizing, broadcasts and the overlay head.
 */
public class PageListApp extends BaseView implements OnListAppListener {
    private static final String TAG = "StartMenuTAG_" + PageListApp.class.getSimpleName();
    @BindView(R.id.frame_top_container_tool)
    FrameLayout containerTools;
    @BindView(R.id.edt_search)
    EditText edtSearch;
    @BindView(R.id.image_clear_search)
    ImageView imageClearSearch;
    @BindView(R.id.recycle_start_app)
    RecyclerView recycleListApp;
    @BindView(R.id.progress_load_app)
    ProgressBar progressBar;
    @BindView(R.id.linear_overlay_layout_ads)
    LinearLayout layoutAds;
    /**
     * Full sorted app list; it is null until the first background load finishes, so every method
     * that reads it checks for null first. Sticky changes replace it with a re-sorted copy.
     */
    private List<AppInfo> listAppLoaded;
    private ListAppAdapter mListAdapter;
    private StartMenuTopService mService;
    /**
     * Orientation seen the last time the view became visible; a change scrolls the list back to
     * the top.
     */
    private int currentOrientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Only written by isActivityRunning on the pre-Lollipop task scan, as the top activity of the
     * matching task; openApp then passes it on for resuming.
     */
    private String targetResumeClass;
    /**
     * In-memory copy of the sticky list, ordered by index after loadListStickyCached. Null means
     * the cache has not been read or was empty; reloadListApp sets it to null to force a fresh
     * read from preferences.
     */
    private List<StickyInfo> lastStickyLoaded;
    private Context _ctx;
    /**
     * Counts how often the view became visible since the last forced ad load; onVisibilityChanged
     * reloads the banner when it reaches 5.
     */
    private int amoutOpen = 0;
    private MainToolBar topBar;
    /**
     * The toolbar wifi indicator is on only when the active network is wifi and connected; mobile
     * data or no network turns it off.
     */
    private BroadcastReceiver networkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            Lo.d(TAG, "CONNECTION CHANGED");
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = manager.getActiveNetworkInfo();
            if (topBar != null) {
                if (ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI) {
                    topBar.setNotifyWifiState(ni.isConnected());
                } else {
                    topBar.setNotifyWifiState(false);
                }
            }
        }
    };
    private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (topBar != null) {
                topBar.setBatteryInfoChanged(intent);
            }
        }
    };
    /**
     * A locale change rebuilds the list so app names and the collator-based order follow the new
     * language.
     */
    private BroadcastReceiver languageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Lo.d(TAG, "LANGUAGE CHANGED...");
            resetData();
        }
    };
    private FirebaseUtils firebaseUtils;

    /**
     * init must run before loadData, since loadData uses the progress bar and recycler bound in
     * init.
     */
    public PageListApp(@NonNull Context context, @NonNull StartMenuTopService service) {
        super(context);
        this.mService = service;
        firebaseUtils = FirebaseUtils.getInstance(context);
        init();
        loadData();
    }

    private void init() {
        inflate(getContext(), R.layout.layout_list_app, this);
        // Binding must come before anything that touches the annotated views.
        ButterKnife.bind(this);
        _ctx = getContext();
        // The ad SDK is initialized with one of two IDs depending on isDebugMode.
        if (isDebugMode()) {
            initAdMobSDK(" ca-app-pub-3940256099942544~3347511713");
        }else {
            initAdMobSDK("ca-app-pub-0000000000000000~0000000000");
        }
        topBar = new MainToolBar(this);
        scaleEditSearch();
        recycleListApp.setHasFixedSize(true);
        recycleListApp.setLayoutManager(new LinearLayoutManager(_ctx));
        addSearchListener();
        // Registered here as well so the toolbar receives network state even before the view is
        // first shown.
        registerWifiStateEvent(true);
        loadAd();
    }

    private void scaleEditSearch() {
    }

    /**
     * Builds the banner callback; when an ad click leaves the app, the overlay is minimized so the
     * opened screen is not covered.
     */
    private void loadAd() {
        AdCallbackListener callback = new AdCallbackListener() {
            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                onMinimizeWindow(true);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        };
        // The same callback and banner size are used on both branches; only the helper differs by
        // debug mode.
        if(isDebugMode()) {
            showBannerTest(_ctx, layoutAds, AdSize.BANNER, callback);
        }else {
            showBanner(_ctx, layoutAds, AdSize.BANNER, callback);
        }

    }

    /**
     * doingBackground runs off the main thread: it reads the sticky cache, passes a launcher-class
     * map of sticky entries (null when none) to RetrievePackages and sorts the result. onCompleted
     * then builds a new adapter each time. The ArrayList cast holds because sortStickyFirst always
     * returns an ArrayList.
     */
    private void loadData() {
        progressBar.setVisibility(VISIBLE);
        DoTask.getInstance().workBackground(new ITaskBackground() {
            @Override
            public void doingBackground(boolean isCancelled) {
                RetrievePackages rp = new RetrievePackages(_ctx);
                loadListStickyCached();
                DuplicatedMap<String, StickyInfo> stickyData = getListStickyForHeaderList();
                listAppLoaded = sortStickyFirst(rp.getInstalledApps(stickyData));
                Lo.d(TAG, "SIZE AFTER SORT: " + listAppLoaded.size());
            }

            @Override
            public void onCompleted() {
                mListAdapter = new ListAppAdapter(_ctx, (ArrayList<AppInfo>) listAppLoaded, PageListApp.this);
                recycleListApp.setAdapter(mListAdapter);
                progressBar.setVisibility(GONE);
            }
        });
    }

    /**
     * Clearing the search text fires the text watcher, which after its delay refreshes the
     * adapter; the full reload then replaces the adapter anyway.
     */
    private void resetData() {
        clearAllTextInSearch();
        loadData();
    }

    /**
     * Finds the first app with the same package and launcher class, updates its sticky flag and
     * index, re-sorts and hands the new list and changed item to the adapter. No match leaves
     * everything unchanged. The copy matters because sortStickyFirst removes items from the list
     * it is given; the AppInfo objects themselves are shared, so the flag change is seen in both
     * lists.
     */
    private void refreshAdapterWhenStickyChanged(StickyInfo si, boolean isSticky) {
        if (mListAdapter == null || listAppLoaded == null) {
            return;
        }
        List<AppInfo> temp = new ArrayList<>();
        temp.addAll(listAppLoaded);
        int size = temp.size();
        for (int i = 0; i < size; i++) {
            AppInfo ai = temp.get(i);
            boolean isFound;
            if (ai.getPackageName().equals(si.getPackageName())
                    && ai.getLauncherClass().equals(si.getLauncherClass())) {
                isFound = true;
            } else {
                isFound = false;
            }
            if (isFound) {
                ai.setSticky(isSticky);
                ai.setStickyIndex(si.getIndex());
                listAppLoaded = sortStickyFirst(temp);
                mListAdapter.refreshDataWhenStickyChanged((ArrayList<AppInfo>) listAppLoaded, ai, false);
                break;
            }
        }
    }

    /**
     * Preferences are read only while the in-memory list is null; later calls just re-sort the
     * list already held. An empty stored string leaves the list null.
     */
    private void loadListStickyCached() {
        if (lastStickyLoaded == null) {
            String listStickyJson = getStringStickyCached();
            if (!TextUtils.isEmpty(listStickyJson)) {
                Lo.d(TAG, "JSON STICKY CACHED: " + listStickyJson);
                lastStickyLoaded = getStickyFromCache(listStickyJson);
                Lo.d(TAG, "CACHED SIZE: " + lastStickyLoaded.size());
                sortIndexInListStickyCached(lastStickyLoaded);
            } else {
                lastStickyLoaded = null;
            }
        } else {
            sortIndexInListStickyCached(lastStickyLoaded);
        }
    }

    /**
     * Splits the apps into sticky and other, orders sticky ones by stickyIndex and the rest by
     * locale-aware name, then joins them. Example: B (sticky, index 2), a, C (sticky, index 0), d
     * gives C, B, a, d. The loop walks a copy because removing from the input while iterating it
     * would throw ConcurrentModificationException; the input list itself is left holding only the
     * sorted non-sticky apps.
     */
    private List<AppInfo> sortStickyFirst(List<AppInfo> in) {
        ArrayList<AppInfo> temp = new ArrayList<>();
        temp.addAll(in);
        ArrayList<AppInfo> stickyApp = new ArrayList<>();
        for (AppInfo ai : temp) {
            if (ai.isSticky()) {
                stickyApp.add(ai);
                in.remove(ai);
            }
        }
        // sort index
        Collections.sort(stickyApp, new Comparator<AppInfo>() {
            @Override
            public int compare(AppInfo o1, AppInfo o2) {
                return o1.getStickyIndex() - o2.getStickyIndex();
            }
        });

        // sort name
        Collections.sort(in, new Comparator<AppInfo>() {
            // Collator compares names by the current locale's rules rather than raw character
            // codes, so case and accents sort naturally.
            private final Collator sCollator = Collator.getInstance();

            @Override
            public int compare(AppInfo o1, AppInfo o2) {
                return sCollator.compare(o1.getAppName(), o2.getAppName());
            }
        });
        ArrayList<AppInfo> finalList = new ArrayList<>();
        finalList.addAll(stickyApp);
        finalList.addAll(in);
        return finalList;
    }

    @OnClick({R.id.image_clear_search})
    public void onClickEvent(View v) {
        switch (v.getId()) {
            case R.id.image_clear_search:
                clearAllTextInSearch();
                break;
        }
    }

    /**
     * Analytics events are logged before the action when the tracker exists; detail and uninstall
     * actions log nothing.
     */
    @Override
    public void onAppTodoSomething(View viewClicked, AppInfo appInfo, AppTasks task,
                                   Bundle data) {
        String pkgName = appInfo.getPackageName();
        switch (task) {
            case OPEN_APP:
                if (firebaseUtils != null)
                    firebaseUtils.setAction(TrackActions.OVERLAY_LAUNCH_APP, null);
                openApp(pkgName, appInfo.getLauncherClass(), viewClicked);
                break;
            case STICKY_APP:
                if (firebaseUtils != null)
                    firebaseUtils.setAction(TrackActions.OVERLAY_CLICK_STICK, null);
                setStickyApp(appInfo.getPackageName(), appInfo.getLauncherClass());
                break;
            case DETAIL_APP:
                showDetailApp(Utils.getAppDetailsIntent(pkgName));
                break;
            case UNINSTALL_APP:
                uninstallApp(pkgName);
                break;
            case SHARE_APP:
                if (firebaseUtils != null)
                    firebaseUtils.setAction(TrackActions.OVERLAY_SHARE_APP, null);
                shareApp(appInfo);
                break;
            case OPEN_PLAY_STORE:
                if (firebaseUtils != null)
                    firebaseUtils.setAction(TrackActions.OVERLAY_OPEN_CH_PLAY, null);
                openPlayStore(pkgName);
                break;
        }
    }

    /**
     * Counts list entries with this package; more than one means the package has several launcher
     * activities, so launching must target the exact class. Example: two entries give i = 2 and
     * isTwoPkg true. Above API 22 it always resumes; on API 22 and below a running app gets an
     * open-new or restore menu, otherwise it is opened fresh.
     */
    private void openApp(String pkgName, String launcherCls, View viewClick) {
        Bundle data = new Bundle();
        data.putString("STR_PACKAGE_NAME", pkgName);
        data.putString("STR_LAUNCHER_CLASS", launcherCls);
        boolean isTwoPkg = false;
        if (listAppLoaded != null) {
            int i = 0;
            for (AppInfo ai : listAppLoaded) {
                if (ai.getPackageName().equals(pkgName)) {
                    i++;
                }
            }
            isTwoPkg = i > 1;
        }
        data.putBoolean("BOOLEAN_APP_IS_TWO_LAUNCHER", isTwoPkg);
        if (Utils.getCurrentSdkVersion() > Build.VERSION_CODES.LOLLIPOP_MR1) {
            resumeApp(pkgName, launcherCls, targetResumeClass, isTwoPkg);
        } else {
            // isActivityRunning may set targetResumeClass, so the bundle must be filled after this
            // call.
            if (isActivityRunning(pkgName)) {
                data.putString("STR_LAUNCHER_RESUME_CLASS", targetResumeClass);
                showOpenRestoreMenu(viewClick, data);
            } else {
                openNewApp(pkgName, launcherCls, isTwoPkg);
            }
        }
    }

    /**
     * The overlay is minimized only after startActivity succeeds; if no activity handles the
     * intent, a toast is shown and the overlay stays open.
     */
    private void showDetailApp(Intent intent) {
        if (intent != null) {
            try {
                _ctx.startActivity(intent);
                onMinimizeWindow(true);
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
                To.show(R.string.msg_pkg_not_found);
            }
        }
    }

    /**
     * Minimizes only when the helper reports that the uninstall request was started.
     */
    private void uninstallApp(String pkg) {
        if (Utils.uninstallAppWithPackage(_ctx, pkg)) {
            onMinimizeWindow(true);
        }
    }

    /**
     * The share text carries the app name and a store link built from the package name; the
     * overlay is minimized only when the share intent was sent.
     */
    private void shareApp(AppInfo ai) {
        String subject = _ctx.getString(R.string.share_app_subject);
        String downloadLink = "https://play.google.com/store/apps/details?id="
                + ai.getPackageName();
        String message = _ctx.getString(R.string.share_app_message, ai.getAppName(),
                downloadLink);
        if (Utils.shareTextViaIntent(_ctx, subject, message, true)) {
            onMinimizeWindow(true);
        }
    }

    /**
     * Minimizes first so the store page is not hidden behind the overlay.
     */
    private void openPlayStore(String pkgName) {
        onMinimizeWindow(true);
        Utils.openPlayStoreAppDetail(_ctx, pkgName);
    }

    /**
     * Debounces search: each edit cancels the pending Timer and schedules a new task 200 ms later,
     * so only the last edit in a burst filters. Example: typing "m" then "a" quickly cancels the
     * first task and filters once with "ma". A cancelled Timer cannot schedule again, hence the
     * new instance.
     */
    private void addSearchListener() {
        edtSearch.addTextChangedListener(new TextWatcher() {
            private Timer timer = new Timer();

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                timer.cancel();
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // Runs on the Timer thread. Trimmed input that is empty, or a missing
                        // adapter, restores the full list instead of filtering.
                        String input = s.toString().trim();
                        if (mListAdapter != null && !TextUtils.isEmpty(input)) {
                            Lo.d(TAG, "Text [" + input + "]");
                            mListAdapter.getFilter().filter(input);
                        } else {
                            refreshListApp();
                        }
                    }
                }, 200);
            }
        });
    }

    private void clearAllTextInSearch() {
        edtSearch.setText("");
    }

    /**
     * Called from the Timer thread, so the adapter refresh is posted through a view to run on the
     * main thread.
     */
    private void refreshListApp() {
        if (mListAdapter != null) {
            imageClearSearch.post(new Runnable() {
                @Override
                public void run() {
                    mListAdapter.refresh();
                }
            });
        }
    }

    /**
     * Lists every activity the package declares in its manifest, whether or not it is running. It
     * returns null when the package is not installed.
     */
    public static ArrayList<ActivityInfo> getDeclaredActivities(Context context, String pkgName) {
        ArrayList<ActivityInfo> list;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(pkgName,
                    PackageManager.GET_ACTIVITIES);
            // Wrapped in a new ArrayList so the caller gets a resizable list.
            list = new ArrayList<>(Arrays.asList(pi.activities));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            list = null;
        }
        return list;
    }

    /**
     * Chooses a check by API level. On 21 and 22 it matches running process names against the
     * package. Above 22 it returns true without checking. Below 21 it scans running tasks by base
     * activity package and, on a match, stores the task's top activity class in targetResumeClass
     * as a side effect.
     */
    private boolean isActivityRunning(String pkgName) {
        int osVersion = Utils.getCurrentSdkVersion();
        if (osVersion == Build.VERSION_CODES.LOLLIPOP ||
                osVersion == Build.VERSION_CODES.LOLLIPOP_MR1) {
            ActivityManager am = (ActivityManager) _ctx.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
                String currentApp = processInfo.processName;
                Lo.d(TAG, "Progress Running: " + currentApp);
                if (pkgName.equalsIgnoreCase(currentApp)) {
                    return true;
                }
            }
            return false;
        } else if (Utils.getCurrentSdkVersion() > Build.VERSION_CODES.LOLLIPOP_MR1) {
            Lo.d(TAG, "ANDROID SDK OS VERSION: " + Utils.getCurrentSdkVersion());
            return true;
        } else {
            ActivityManager manager = (ActivityManager) _ctx.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> tasks = manager.getRunningTasks(Integer.MAX_VALUE);
            for (ActivityManager.RunningTaskInfo task : tasks) {
                String itemPkgName = task.baseActivity.getPackageName();
                if (pkgName.equalsIgnoreCase(itemPkgName)) {
                    Lo.d(TAG, "PKG Name:" + itemPkgName);
                    Lo.d(TAG, "Activity is RUNNING:" + task.topActivity.getClassName());
                    targetResumeClass = task.topActivity.getClassName();
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Both SDK branches inflate the same menu. The keys read back must match the ones openApp
     * wrote into the bundle.
     */
    private void showOpenRestoreMenu(View view, final Bundle data) {
        PopupMenu popupMenu = new PopupMenu(_ctx, view);
        if (Utils.getCurrentSdkVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            popupMenu.inflate(R.menu.open_app_ctx_menu);
        } else {
            popupMenu.getMenuInflater().inflate(R.menu.open_app_ctx_menu, popupMenu.getMenu());
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                String pkgName = data.getString("STR_PACKAGE_NAME");
                String launcherCls = data.getString("STR_LAUNCHER_CLASS");
                String resumeCls = data.getString("STR_LAUNCHER_RESUME_CLASS");
                boolean isTwoPkg = data.getBoolean("BOOLEAN_APP_IS_TWO_LAUNCHER");
                switch (item.getItemId()) {
                    case R.id.menu_item_open_new:
                        openNewApp(pkgName, launcherCls, isTwoPkg);
                        break;
                    case R.id.menu_item_restore:
                        resumeApp(pkgName, launcherCls, resumeCls, isTwoPkg);
                        break;
                }
                return true;
            }
        });
        popupMenu.show();
    }

    /**
     * Forwards the action to the service as a broadcast; does nothing without a service.
     */
    private void requestActions(String action, Bundle data) {
        if (mService != null) {
            mService.pushBroadcastToActivity(action, data);
        }
    }

    /**
     * Toggles stickiness. The cache must be loaded first so the list is filled and sorted by
     * index. An existing entry is removed, saved and shown as not sticky. A new entry gets the
     * last index plus one, which is the largest because the list is sorted; for example indexes 0,
     * 1, 4 give 5. With no entries it starts a new list using the constructor's index 0.
     */
    private void setStickyApp(String strPackage, String launcherCls) {
        StickyInfo item = new StickyInfo(strPackage, launcherCls, 0);
        loadListStickyCached();
        if (checkIsExistAndToggleSticky(item, strPackage)) {
            saveStickyToCache(lastStickyLoaded);
            refreshAdapterWhenStickyChanged(item, false);
        } else {
            if (lastStickyLoaded != null && !lastStickyLoaded.isEmpty()) {
                int index = lastStickyLoaded.size() - 1;
                int nextIndex = lastStickyLoaded.get(index).getIndex() + 1;
                Lo.d(TAG, "NEW STICKY INDEX: " + nextIndex);
                item.setIndex(nextIndex);
                lastStickyLoaded.add(item);
                saveStickyToCache(lastStickyLoaded);
            } else {
                lastStickyLoaded = new ArrayList<>();
                lastStickyLoaded.add(item);
                saveStickyToCache(lastStickyLoaded);
            }
            refreshAdapterWhenStickyChanged(item, true);
        }
    }

    /**
     * Matches by package and launcher class when an item is given, otherwise by package alone.
     * Only the first match is removed, which is safe mid-loop because the method returns at once;
     * the result tells whether anything was removed.
     */
    private boolean checkIsExistAndToggleSticky(StickyInfo newItem, String pkg) {
        if (lastStickyLoaded != null && !lastStickyLoaded.isEmpty()) {
            int size = lastStickyLoaded.size();
            for (int i = 0; i < size; i++) {
                StickyInfo si = lastStickyLoaded.get(i);
                boolean isExist;
                if (newItem != null) {
                    isExist = si.getPackageName().equals(newItem.getPackageName())
                            && si.getLauncherClass().equals(newItem.getLauncherClass());
                } else {
                    isExist = si.getPackageName().equals(pkg);
                }
                if (isExist) {
                    Lo.d(TAG, "UN_STICKY > " + si.getLauncherClass());
                    lastStickyLoaded.remove(i);
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Keys each sticky entry by launcher class for RetrievePackages; returns null rather than an
     * empty map when there are no sticky entries.
     */
    private DuplicatedMap<String, StickyInfo> getListStickyForHeaderList() {
        DuplicatedMap<String, StickyInfo> map = null;

        if (lastStickyLoaded != null && !lastStickyLoaded.isEmpty()) {
            map = new DuplicatedMap<>();
            for (StickyInfo item : lastStickyLoaded) {
                map.put(item.getLauncherClass(), item);
            }
        }
        return map;
    }

    /**
     * Removes the first row matching package and launcher class, or the package alone when no
     * sticky info is given, and tells the adapter which item went away. Other rows of the same
     * package stay.
     */
    private void removeAppInListLoaded(StickyInfo si, String pkgName) {
        if (listAppLoaded == null) {
            return;
        }
        int size = listAppLoaded.size();
        for (int i = 0; i < size; i++) {
            AppInfo ai = listAppLoaded.get(i);
            boolean isFound;
            if (si != null) {
                isFound = ai.getPackageName().equals(si.getPackageName())
                        && ai.getLauncherClass().equals(si.getLauncherClass());
            } else {
                isFound = ai.getPackageName().equals(pkgName);
            }
            if (isFound) {
                listAppLoaded.remove(i);
                mListAdapter.refreshDataWhenStickyChanged((ArrayList<AppInfo>) listAppLoaded,
                        ai, true);
                break;
            }
        }
    }

    /**
     * Writes under the same preference key that getStringStickyCached reads, so the next load sees
     * this state.
     */
    private void saveStickyToCache(List<StickyInfo> data) {
        JsonUtils<List<StickyInfo>> jsonUtils = new JsonUtils<>();
        String json = jsonUtils.toJson(data);
        PrefUtils.putString("LIST_STICKY_APP", json);
    }

    /**
     * The TypeToken supplies the full List<StickyInfo> type, which generic erasure would otherwise
     * lose during JSON parsing.
     */
    private List<StickyInfo> getStickyFromCache(String json) {
        Type type = new TypeToken<List<StickyInfo>>() {
        }.getType();
        JsonUtils<List<StickyInfo>> jsonUtils = new JsonUtils<>();
        return jsonUtils.fromJson(json, type);
    }

    /**
     * Ascending by index, so the last element holds the largest index that setStickyApp builds on.
     */
    private void sortIndexInListStickyCached(List<StickyInfo> in) {
        Collections.sort(in, new Comparator<StickyInfo>() {
            @Override
            public int compare(StickyInfo o1, StickyInfo o2) {
                return o1.getIndex() - o2.getIndex();
            }
        });
    }

    private String getStringStickyCached() {
        return PrefUtils.getString("LIST_STICKY_APP", "");
    }

    /**
     * A banner is forced every fifth showing, or sooner when the layout holds no ad and the
     * network is up. The counter is reset to 0 and then incremented, so after a load the next
     * forced one comes on the fifth showing after it. Receivers and the toolbar are refreshed on
     * each showing, and an orientation change since the last showing scrolls to the top.
     */
    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            Lo.d(TAG, "onVisibilityChanged...");
            // load ads
            if (amoutOpen == 5) {
                loadAd();
                amoutOpen = 0;
            } else {
                if (!hasAdmobInLayout(layoutAds) && Utils.isNetworkConnected(_ctx)) {
                    loadAd();
                    amoutOpen = 0;
                }
            }
            amoutOpen++;
            registerWifiStateEvent(true);
            registerBatteryChangedEvent(true);
            registerDeviceChangeLanguageEvent(true);
            if (topBar != null) {
                topBar.onResumeView();
            }
            int newOrientation = getResources().getConfiguration().orientation;
            Lo.d(TAG, "NEW ORIENTATION: " + newOrientation);
            Lo.d(TAG, "CURRENT ORIENTATION: " + currentOrientation);
            if (newOrientation != currentOrientation) {
                currentOrientation = newOrientation;
                recycleListApp.scrollToPosition(0);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Lo.d(TAG, "onDetachedFromWindow");
    }

    private void registerWifiStateEvent(boolean isAttach) {
        if (isAttach) {
            _ctx.registerReceiver(networkStateReceiver,
                    new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        } else {
            try {
                _ctx.unregisterReceiver(networkStateReceiver);
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }
        }
    }

    private void registerBatteryChangedEvent(boolean isAttach) {
        if (isAttach) {
            _ctx.registerReceiver(batteryReceiver,
                    new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        } else {
            try {
                _ctx.unregisterReceiver(batteryReceiver);
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }
        }
    }

    private void registerDeviceChangeLanguageEvent(boolean isAttach) {
        if (isAttach) {
            _ctx.registerReceiver(languageReceiver,
                    new IntentFilter(Intent.ACTION_LOCALE_CHANGED));
        } else {
            try {
                _ctx.unregisterReceiver(languageReceiver);
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Unregister calls are wrapped because unregistering a receiver that is not registered throws
     * IllegalArgumentException, for example when the view was never shown and the battery and
     * locale receivers were never added.
     */
    public void destroyView() {
        onDestroyAdmob();
        Lo.d(TAG, "DESTROY VIEW");
        registerWifiStateEvent(false);
        registerBatteryChangedEvent(false);
        if (topBar != null) {
            topBar.onDetachView();
        }
        registerDeviceChangeLanguageEvent(false);
    }

    /**
     * Minimizes only when asked to hide and a service is present.
     */
    public void onMinimizeWindow(boolean isHide) {
        Lo.d(TAG, "onMinimizeWindow");
        if (mService != null && isHide) {
            mService.minimize();
        }
    }

    /**
     * App updates or sticky changes show the overlay head, drop the in-memory sticky list so it is
     * read again from preferences, and reload everything. A removed app is taken out of the list
     * without a full reload, and its sticky entry is dropped and saved if it had one. Any other
     * change reloads everything.
     */
    public void reloadListApp(Bundle data) {
        if (data.getBoolean("BOOLEAN_APP_IS_UPDATED", false) ||
                data.getBoolean("LIST_APP_STICKY_CHANGED", false)) {
            Lo.d(TAG, "Sticky Change > RELOAD NEW LIST APP...");
            showOverlay();
            lastStickyLoaded = null;
            resetData();
        } else if (data.getBoolean("BOOLEAN_APP_IS_REMOVED", false)) {
            String pkgName = data.getString("STR_PACKAGE_NAME");
            RetrievePackages rp = new RetrievePackages(_ctx);
            StickyInfo si = rp.getStickyInfo(pkgName);
            removeAppInListLoaded(si, pkgName);
            if (checkIsExistAndToggleSticky(si, pkgName)) {
                saveStickyToCache(lastStickyLoaded);
            }
        } else {
            Lo.d(TAG, "App Changed > RELOAD NEW LIST APP...");
            resetData();
        }
    }

    /**
     * Sent through the service as a broadcast; setCameraPermissionGranted is the path back to the
     * toolbar once granted.
     */
    public void requestPermissionOpenCamera() {
        requestActions("com.prilaren.startmenu.action.ACTION_REQUEST_PER_CAMERA", new Bundle());
    }

    public void setCameraPermissionGranted() {
        if (topBar != null) {
            topBar.onCameraPermissionGranted();
        }
    }

    public StartMenuTopService getService() {
        return mService;
    }

    /**
     * From API 23 the overlay head is added only if overlay permission is granted; older versions
     * have no runtime check for it.
     */
    private void showOverlay() {
        if (Utils.getCurrentSdkVersion() >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(_ctx)) {
                getService().addChatHead();
            }
        } else {
            getService().addChatHead();
        }
    }

    /**
     * Hides the keyboard and minimizes first. With a single launcher, the package's launch intent
     * starts with NEW_TASK, required from a non-activity context, plus CLEAR_TASK, which restarts
     * the app's task. With several launchers, or no launch intent, it starts the exact launcher
     * class instead, since the package intent picks only one activity.
     */
    private void openNewApp(String pkgName, String launcherCls, boolean twoLauncher) {
        Utils.hideKeyboard(_ctx, edtSearch);
        onMinimizeWindow(true);
        if (!twoLauncher) {
            PackageManager pm = _ctx.getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage(pkgName);
            if (intent != null) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                _ctx.startActivity(intent);
            } else {
                Utils.openNewAppWithTargetClass(_ctx, pkgName, launcherCls);
            }
        } else {
            Utils.openNewAppWithTargetClass(_ctx, pkgName, launcherCls);
        }
    }

    /**
     * Above API 22 it builds a MAIN/LAUNCHER intent for the exact component with only NEW_TASK, so
     * an existing task is brought forward rather than cleared. On older versions it uses the
     * package launch intent without clear flags, or the exact class when the package has several
     * launchers.
     */
    private void resumeApp(String pkgName, String launcherCls, String resumeCls, boolean twoPackage) {
        Utils.hideKeyboard(_ctx, edtSearch);
        onMinimizeWindow(true);
        Lo.d(TAG, "RESUME APP: " + pkgName);
        if (Utils.getCurrentSdkVersion() > Build.VERSION_CODES.LOLLIPOP_MR1) {
            Intent mainIntent1 = new Intent(Intent.ACTION_MAIN);
            mainIntent1.addCategory(Intent.CATEGORY_LAUNCHER);
            mainIntent1.setComponent(new ComponentName(pkgName, launcherCls));
            mainIntent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            _ctx.getApplicationContext().startActivity(mainIntent1);

        } else {
            PackageManager pm = _ctx.getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage(pkgName);
            if (intent != null && !twoPackage) {
                _ctx.getApplicationContext().startActivity(intent);
            } else {
                Utils.openNewAppWithTargetClass(_ctx, pkgName, launcherCls);
            }
        }
    }
}
