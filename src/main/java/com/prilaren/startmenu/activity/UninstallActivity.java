/*
 * Shows the user-installed apps in a checkable list so that several can be uninstalled at once,
 * with search, sorting and live updates. onCreate binds the views and shows a banner, then loads
 * the apps on a background task, sorts them by name and builds the adapter. Row and check-all
 * selections keep totalSelect, which drives the button label. Install and removal broadcasts patch
 * both the full list appData and the adapter's current, possibly filtered, list. The sort dialog
 * re-sorts both lists, and search text filters the adapter after a 200 ms pause.
 */
package com.prilaren.startmenu.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdSize;
import com.prilaren.startmenu.R;
import com.prilaren.startmenu.adapter.ListAppUninstallAdapter;
import com.prilaren.startmenu.listener.IHandler;
import com.prilaren.startmenu.listener.ITaskBackground;
import com.prilaren.startmenu.model.AppUninstall;
import com.prilaren.startmenu.utils.CommonDialog;
import com.prilaren.startmenu.utils.DoTask;
import com.prilaren.startmenu.utils.Lo;
import com.prilaren.startmenu.utils.RetrievePackages;
import com.prilaren.startmenu.utils.Utils;
import com.prilaren.startmenu.utils.VNCharacterUtils;

import java.math.BigDecimal;
import java.text.Collator;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Listens to the check-all checkbox (OnCheckedChangeListener) and to the search view's text
 * changes and close button.
 */
public class UninstallActivity extends BaseActivity
        implements
        CompoundButton.OnCheckedChangeListener,
        SearchView.OnQueryTextListener,
        SearchView.OnCloseListener {

    /**
     * Log tag passed to every Lo.d call in this class.
     */
    private static final String TAG = "StartMenuTAG_UninstallActivity";

    @BindView(R.id.recycle_list_uninstall)
    RecyclerView recyclerListApps;

    @BindView(R.id.btn_uninstall_app)
    Button btnUninstall;

    @BindView(R.id.checkbox_check_all)
    CheckBox cbCheckAll;

    @BindView(R.id.linear_uninstall_layout_ad)
    LinearLayout layoutAds;

    @BindView(R.id.relative_loading_app)
    RelativeLayout layoutLoading;

    /**
     * Number of checked apps shown on the uninstall button; setAppSelect moves it by one,
     * setAllAppChecked sets it outright, and a removal lowers it when the removed app was checked.
     */
    private int totalSelect = 0;
    /**
     * Full list of user-installed apps, replaced on each load; while searching, the adapter shows
     * its own subset through getCurrentData.
     */
    private List<AppUninstall> appData;

    private ListAppUninstallAdapter mAdapter;

    /**
     * Replaced on every keystroke, because a cancelled Timer cannot take new tasks.
     */
    private Timer timerSearch = new Timer();

    private RetrievePackages retrievePackages;
    private CommonDialog commonUtil;

    /**
     * Last text from onQueryTextChange, read later by the timer task and by the install refresh to
     * test whether a new app matches.
     */
    private String currentTextSearch;
    /**
     * Edit frame inside the search view; whether it is on screen is how isSearchActive tells
     * search mode.
     */
    private View layoutSearchView;
    private MySearchView mSearchView;
    private AlertDialog sortDialog;

    /**
     * Chosen sort option, 0 to 5 as mapped in sortByDialogIndex; set back to 0 on each load
     * because the load sorts by name A to Z.
     */
    private int indexSortSelected = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uninstall_app);
        // Must run before init, which uses the bound views.
        ButterKnife.bind(this);

        showBannerAd();
        init();
        // Runs after init, so the recycler already has its layout manager when the adapter is set.
        loadAllAppsCanBeUninstall();
    }

    private void showBannerAd(){
        // Debug builds get a test banner instead of the live one.
        if (isDebugMode()) {
            showBannerTest(this, layoutAds, AdSize.BANNER, null);
        } else {
            showBanner(this, layoutAds, AdSize.BANNER);
        }
    }

    private void init() {
        ActionBar ab = getSupportActionBar();
        if (null != ab) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

        cbCheckAll.setOnCheckedChangeListener(this);

        recyclerListApps.setHasFixedSize(true);
        recyclerListApps.setLayoutManager(new LinearLayoutManager(this));

        // Shows a count of zero before anything is selected.
        setUninstallText(0);
    }

    /**
     * Sorts the given list in place with a locale-aware Collator; a null list is skipped, and
     * descending order just swaps the arguments, so "Zoom" comes before "Alarm".
     */
    private void sortDataByName(List<AppUninstall> appData, final boolean isAsc) {
        if (appData != null) {
            Collections.sort(appData, new Comparator<AppUninstall>() {
                private final Collator sCollator = Collator.getInstance();

                @Override
                public int compare(AppUninstall o1, AppUninstall o2) {
                    return isAsc ? sCollator.compare(o1.getAppName(), o2.getAppName())
                            : sCollator.compare(o2.getAppName(), o1.getAppName());
                }
            });
        }
    }

    /**
     * Turns both numbers into doubles and then BigDecimals, so values of different Number types
     * compare by value; for example 3 (Integer) and 3.0 (Double) give 0, and 2 against 5 gives a
     * negative result.
     */
    private int compareTo(Number n1, Number n2){
        BigDecimal b1=new BigDecimal(n1.doubleValue());
        BigDecimal b2=new BigDecimal(n2.doubleValue());
        return b1.compareTo(b2);
    }

    /**
     * Sorts in place by getSize through compareTo; unlike the name sort this has no null check, so
     * the list must not be null.
     */
    private void sortDataBySize(List<AppUninstall> appData, final boolean isAsc) {
        Collections.sort(appData, new Comparator<AppUninstall>() {
            @Override
            public int compare(AppUninstall o1, AppUninstall o2) {
                return isAsc ? compareTo(o1.getSize(), o2.getSize()):
                        compareTo(o2.getSize(), o1.getSize());
            }
        });
    }

    /**
     * Same as sortDataBySize but by getTimeInstalled; ascending puts the oldest install first.
     */
    private void sortDataByDate(List<AppUninstall> appData, final boolean isAsc) {
        Collections.sort(appData, new Comparator<AppUninstall>() {

            @Override
            public int compare(AppUninstall o1, AppUninstall o2) {
                return isAsc? compareTo(o1.getTimeInstalled(), o2.getTimeInstalled()):
                        compareTo(o2.getTimeInstalled(), o1.getTimeInstalled());
            }
        });
    }

    /**
     * Shows a loading dialog, fetches the installed apps on a background task, sorts them by name
     * A to Z, then builds a new adapter over that list; also called again when the device locale
     * changes.
     */
    private void loadAllAppsCanBeUninstall() {
        indexSortSelected = 0;
        commonUtil = CommonDialog.newInstance();
        commonUtil.showLoading(this);

        retrievePackages = new RetrievePackages(this);
        DoTask.getInstance().workBackground(new ITaskBackground() {
            @Override
            public void doingBackground(boolean isCancelled) {
                // appData is replaced here, so the adapter built in onCompleted wraps the new
                // list.
                appData = retrievePackages.getUserInstalledApp();
                Lo.d(TAG, "Total size: " + appData.size());
                sortDataByName(appData, true);
            }

            @Override
            public void onCompleted() {
                // With no apps, no adapter is created, which is why later code checks mAdapter and
                // getAdapter for null.
                if (appData != null && !appData.isEmpty()) {
                    Lo.d(TAG, "FILL ADAPTER");
                    mAdapter = new ListAppUninstallAdapter(UninstallActivity.this, appData);
                    recyclerListApps.setAdapter(mAdapter);
                }

                // Hidden whether or not an adapter was built.
                commonUtil.hideLoading();
            }
        });
    }

    private void refreshAdapterWhenDataChanged() {
        // No adapter is set while no app has been loaded.
        if (recyclerListApps.getAdapter() != null)
            recyclerListApps.getAdapter().notifyDataSetChanged();
    }

    /**
     * Each call with true adds one to the count and each call with false takes one away; the
     * button label follows.
     */
    public void setAppSelect(boolean isSelected) {
        if (isSelected) {
            totalSelect++;
        } else {
            totalSelect--;
        }

        setUninstallText(totalSelect);
    }

    /**
     * The count is passed as the format argument of the label string resource.
     */
    private void setUninstallText(int total) {
        String strLabel = getString(R.string.text_btn_uninstall_selected_apps, total);
        btnUninstall.setText(strLabel);
    }

    /**
     * Sets the count at once, to the list size or to 0, while the per-app check flags are written
     * on a background task and the list is redrawn afterwards; with 40 apps and check-all on, the
     * label shows 40 before the rows update. An empty or null list leaves the count at 0.
     */
    private void setAllAppChecked(final boolean isCheckAll) {
        int total = 0;
        if (appData != null && !appData.isEmpty()) {
            final int size = appData.size();
            total = isCheckAll ? size : 0;

            DoTask.getInstance().workBackground(new ITaskBackground() {
                @Override
                public void doingBackground(boolean isCancelled){
                    for (int i = 0; i < size; i++) {
                        AppUninstall au = appData.get(i);
                        au.setCheck(isCheckAll);
                    }
                }

                @Override
                public void onCompleted() {
                    refreshAdapterWhenDataChanged();
                }
            });
        }

        totalSelect = total;
        setUninstallText(totalSelect);
    }

    /**
     * Walks the checked apps on a background task and, for each one, posts one uninstall request
     * to the main UI; with a count of 0 nothing is posted. The lists are not changed here, only
     * when a removal broadcast arrives.
     */
    @OnClick(R.id.btn_uninstall_app)
    void OnUninstallClick(View view) {
        if (appData != null && !appData.isEmpty()) {

            DoTask.getInstance().workBackground(new ITaskBackground() {
                @Override
                public void doingBackground(boolean isCancelled) {
                    if (totalSelect > 0) {
                        for (AppUninstall au : appData) {
                            if (au.isCheck()) {
                                // Copied into a final local so the posted handler uses this app's
                                // package and not the loop variable.
                                final String pkgName = au.getPackageName();
                                DoTask.getInstance().workOnMainUi(new IHandler() {
                                    @Override
                                    public void doWork() {
                                        Lo.d(TAG, "PKG UNINSTALL: " + pkgName);
                                        Utils.uninstallAppWithPackage(UninstallActivity.this, pkgName);
                                    }
                                });
                            }
                        }
                    }
                }

                @Override
                public void onCompleted() {

                }
            });
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Search is closed first, then every app in the full list is marked, not only those that
        // match the search.
        closeSearchBar();
        setAllAppChecked(isChecked);
    }

    @Override
    public boolean onSupportNavigateUp() {
        Lo.d(TAG, "onSupportNavigateUp");
        // Up closes an open search first and leaves the screen only on a second press; returning
        // true marks it handled.
        if(isSearchActive()) {
            closeSearchBar();
        } else {
            finish();
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back runs in three steps: close the search, then clear the selection, then leave the
        // screen.
        if (isSearchActive()) {
            Lo.d(TAG, "onBackPressed isDoingSearch");
            closeSearchBar();

        } else if (totalSelect > 0) {
            // Unchecking check-all fires onCheckedChanged(false), which clears all; when apps were
            // picked one by one, check-all is already off, so the selection is cleared directly.
            if (cbCheckAll.isChecked())
                cbCheckAll.setChecked(false);
            else {
                closeSearchBar();
                setAllAppChecked(false);
            }
        } else {
            Lo.d(TAG, "onBackPressed");
            super.onBackPressed();
            animFinishActivity();
        }
    }

    @Override
    public void onAttachedToWindow() {
        // Both receivers are registered here and removed in onDestroy.
        super.onAttachedToWindow();
        Lo.d(TAG, "onAttachedToWindow");
        registerAllActions();
        registerDeviceChangeLanguageEvent(true);
    }

    /**
     * Listens through LocalBroadcastManager, so only the two custom actions sent in-process
     * through that manager arrive.
     */
    private void registerAllActions() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.prilaren.startmenu.action.ACTION_NEW_APP_INSTALLED");
        filter.addAction("com.prilaren.startmenu.action.ACTION_APP_REMOVED");

        // The field is replaced on each call; unregisterActions removes only the receiver it
        // holds.
        broadcast = new AppUninstallBroadcast();
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcast, filter);
    }

    private void unregisterActions() {
        // The null check covers destruction before the window was attached.
        if(broadcast != null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcast);
    }

    /**
     * Removes the package from the adapter's filtered list when searching, then from the full
     * list, then updates the count; the background step is empty and all the work is in
     * onCompleted.
     */
    private void refreshWhenUninstall(final String pkgRemoved) {
        DoTask.getInstance().workBackground(new ITaskBackground() {
            // Set by refreshOriginData from the removed entry's check flag; stays false when the
            // package is not in the full list.
            private boolean isCheckedRemoved;

            @Override
            public void doingBackground(boolean isCancelled) throws IndexOutOfBoundsException {
                // The lists are changed in onCompleted, on the main thread that the list view
                // reads them on.
            }

            @Override
            public void onCompleted() {
                // During a search the adapter shows its own list, so the app must be removed from
                // it separately; only the first match is removed.
                if(mAdapter != null && mAdapter.isDoingSearch()) {
                    Lo.d(TAG, "REFRESH WHILE DOING SEARCH");
                    List<AppUninstall> adapterData = mAdapter.getCurrentData();
                    int size = adapterData != null? adapterData.size() : 0;
                    for(int i =0; i< size; i++){
                        if(pkgRemoved.equals(adapterData.get(i).getPackageName())) {
                            adapterData.remove(i);

                            int total = adapterData.isEmpty()? 0 : adapterData.size();
                            // The adapter's item count is set to the filtered list's new size.
                            mAdapter.setTotalItem(total);
                            break;
                        }
                    }
                }

                // Must run before the count update below, because it sets isCheckedRemoved.
                refreshOriginData();

                refreshAdapterWhenDataChanged();
                // A removal lowers the selection count by one only when the removed app was
                // checked, and the count is kept from going below zero.
                if(totalSelect > 0) {
                    if(isCheckedRemoved)
                        totalSelect--;
                } else
                    totalSelect = 0;
                setUninstallText(totalSelect);
            }

            // Removes only the first entry with the package and returns at once, so the loop never
            // reads past the shortened list; the adapter total is set only when not searching,
            // because only then does the adapter show the full list.
            private void refreshOriginData() {
                if (appData != null && !appData.isEmpty()) {
                    int size = appData.size();
                    for (int i = 0; i < size; i++) {
                        if (pkgRemoved.equals(appData.get(i).getPackageName())) {
                            // remove returns the entry, so its check flag is kept for the count
                            // update.
                            isCheckedRemoved = appData.remove(i).isCheck();
                            if(mAdapter != null && !mAdapter.isDoingSearch())
                                mAdapter.setTotalItem(appData.size());
                            return;
                        }
                    }
                }
            }
        });
    }

    /**
     * Looks up the new package on a background task, adds it to the filtered list if its name
     * matches the current search, appends it to the full list, then re-sorts both lists with the
     * current sort option.
     */
    private void refreshWhenAppInstallNew(final String pkg) {
        DoTask.getInstance().workBackground(new ITaskBackground() {
            private AppUninstall data;

            @Override
            public void doingBackground(boolean isCancelled) {
                // When this comes back null, neither list changes, but the re-sort below still
                // runs.
                data = retrievePackages.getAppUninstallByPackage(pkg);
            }

            @Override
            public void onCompleted() {
                // The lists are changed here, on the main thread that the list view reads them on.
                if(data != null) {
                    //check when search active
                    if (mAdapter != null &&
                            mAdapter.isDoingSearch()) {
                        Lo.d(TAG, "refreshWhenAppInstallNew > CHECK SEARCH");
                        List<AppUninstall> adapterData = mAdapter.getCurrentData();
                        if(adapterData != null) {
                            // Both the app name and the search text are lowercased and passed
                            // through VNCharacterUtils.removeAccent before a substring test; a
                            // search for "cal" matches "Calculator".
                            String app = VNCharacterUtils.removeAccent(data.getAppName().toLowerCase());
                            Lo.d(TAG, "refreshWhenAppInstallNew > APP SEARCH: " + app);
                            String strSearch = VNCharacterUtils.removeAccent(currentTextSearch.toLowerCase());
                            if (app.indexOf(strSearch) >= 0) {
                                Lo.d(TAG, "refreshWhenAppInstallNew > Add New DATA: " + strSearch);
                                adapterData.add(data);
                                mAdapter.setTotalItem(adapterData.size());
                            }
                        }
                    }

                    //add for origin
                    if(appData != null) {
                        appData.add(data);
                        if (mAdapter != null && !mAdapter.isDoingSearch())
                            mAdapter.setTotalItem(appData.size());
                    }
                }
                // Re-sorting places the appended entry where the current order puts it, instead of
                // at the end.
                sortByDialogIndex(indexSortSelected);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A custom MySearchView replaces the search item's action view, and the sort item opens
        // the sort dialog.
        getMenuInflater().inflate(R.menu.app_uninstall_menu, menu);

        MenuItem item = menu.findItem(R.id.app_bar_search);

        mSearchView = new MySearchView(this);
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setOnCloseListener(this);
        // Starts collapsed as an icon until tapped.
        mSearchView.setIconifiedByDefault(true);

        // The inner views are styled before the search view is attached to the menu item.
        setupForSearchView(mSearchView);

        item.setActionView(mSearchView);

        MenuItem sortItem = menu.findItem(R.id.app_bar_sort);
        sortItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                showSortByDialog();
                return true;
            }
        });
        return true;
    }

    private boolean isSearchActive(){
        // False before the menu exists, and true only while the edit frame is on screen.
        return layoutSearchView != null && layoutSearchView.isShown();
    }

    /**
     * Finds SearchView's inner views by their appcompat ids to set the search icon and to give the
     * typed text and the clear icon the same color.
     */
    private void setupForSearchView(SearchView searchView) {
        layoutSearchView = searchView.findViewById(R.id.search_edit_frame);

        ImageView imgSearch = searchView.findViewById(R.id.search_button);
        imgSearch.setImageResource(R.drawable.ic_search_black_24dp);

        SearchView.SearchAutoComplete text = searchView.findViewById(R.id.search_src_text);
        text.setTextColor(Color.parseColor("#ECECEC"));

        ImageView imgClear = searchView.findViewById(R.id.search_close_btn);
        Drawable drawable = imgClear.getDrawable();
        // The clear icon is tinted only when it has a drawable.
        if(drawable != null) {
            DrawableCompat.setTint(drawable, Color.parseColor("#ECECEC"));
            imgClear.setImageDrawable(drawable);
        }
    }

    /**
     * Shows a loading dialog and, on a background task, sorts both the full list and the adapter's
     * current list with the same order, so leaving search keeps that order: 0/1 name A to Z or Z
     * to A, 2/3 size small or large first, 4/5 install date oldest or newest first. Any other
     * index sorts nothing.
     */
    private void sortByDialogIndex(final int index) {
        final CommonDialog util = CommonDialog.newInstance();
        util.showLoading(this);

        DoTask.getInstance().workBackground(new ITaskBackground() {
            @Override
            public void doingBackground(boolean isCancelled) {
                // Nothing is listed yet (no app, or the load still runs), so there is nothing to
                // sort.
                if (appData == null || mAdapter == null)
                    return;
                switch (index) {
                    case 0: // name A ---> Z
                        sortDataByName(appData, true);
                        sortDataByName(mAdapter.getCurrentData(), true);
                        break;
                    case 1: // name Z -----> A
                        sortDataByName(appData, false);
                        sortDataByName(mAdapter.getCurrentData(), false);
                        break;

                    //----------------------------------------------------------
                    case 2: // size Small -----> Larger
                        sortDataBySize(appData, true);
                        sortDataBySize(mAdapter.getCurrentData(), true);
                        break;
                    case 3: // size Larger -----> smaller
                        sortDataBySize(appData, false);
                        sortDataBySize(mAdapter.getCurrentData(), false);
                        break;

                    //--------------------------------------------------------
                    case 4: // date Oldest -----> Newest
                        sortDataByDate(appData, true);
                        sortDataByDate(mAdapter.getCurrentData(), true);
                        break;
                    case 5: // date Newest -----> Oldest
                        sortDataByDate(appData, false);
                        sortDataByDate(mAdapter.getCurrentData(), false);
                        break;
                }
            }

            @Override
            public void onCompleted() {
                // Runs even when the guard skipped the sort, so the loading dialog is always
                // hidden.
                refreshAdapterWhenDataChanged();
                util.hideLoading();
            }
        });
    }

    /**
     * The dialog is built once and cached; its first checked row is the index at build time, and
     * each pick is read from which.
     */
    private void showSortByDialog() {
        if(sortDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.dialog_title_sort_by);

            builder.setSingleChoiceItems(R.array.list_sort_app, indexSortSelected,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Any pick closes the dialog; the lists are re-sorted only when the
                            // choice differs from the current one.
                            dialog.dismiss();
                            if (which != indexSortSelected) {
                                Lo.d(TAG, "SORT INDEX: " + which);
                                indexSortSelected = which;
                                sortByDialogIndex(indexSortSelected);
                            }
                        }
                    });

            builder.setCancelable(true);

            sortDialog = builder.create();
        }

        sortDialog.show();
    }

    /**
     * Collapses the search view; does nothing before the menu has been created.
     */
    private void closeSearchBar() {
        if(mSearchView != null)
            mSearchView.onActionViewCollapsed();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning true marks the submit as handled; filtering is driven only by text changes.
        return true;
    }

    @Override
    public boolean onClose() {
        Lo.d(TAG, "ONCLOSE");
        // Returning true overrides SearchView's default close action of clearing the text and
        // collapsing the view.
        return true;
    }

    /**
     * Debounces typing: each change cancels the pending task and schedules a new one 200 ms later,
     * so typing "c", "ca", "cal" within that time filters only once, for "cal". Text that is empty
     * or only spaces restores the full list instead.
     */
    @Override
    public boolean onQueryTextChange(String newText) {
        currentTextSearch = newText;
        Lo.d(TAG, "Search TEXT: "+currentTextSearch);

        timerSearch.cancel();
        timerSearch = new Timer();
        timerSearch.schedule(new TimerTask() {
            @Override
            public void run() {
                // Reads the field when the task runs, so the newest text is used.
                String input = currentTextSearch.trim();
                if (mAdapter != null && !TextUtils.isEmpty(input)) {
                    Lo.d(TAG, "Text [" + input + "]");
                    mAdapter.getFilter().filter(input);
                } else {
                    // Also reached while mAdapter is still null; refreshListApp checks that again
                    // on the main thread.
                    refreshListApp();
                }
            }
        }, 200);
        return false;
    }

    /**
     * Posts to the main thread because it is called from the timer's own thread; calls
     * mAdapter.refresh only once an adapter exists.
     */
    private void refreshListApp() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mAdapter != null)
                    mAdapter.refresh();
            }
        });
    }

    //----------------------------------------------------------
    // BROADCAST RECEIVER
    //----------------------------------------------------------

    private AppUninstallBroadcast broadcast;
    /**
     * Reads the package from the "STR_PACKAGE_NAME" extra, ignores intents without it or with an
     * empty name, and sends the install or removal action to the matching refresh method.
     */
    private class AppUninstallBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                Lo.d(TAG, "ACTION: "+action);

                Bundle data = intent.getExtras();
                if(data != null){
                    String pkg = data.getString("STR_PACKAGE_NAME");
                    if(!TextUtils.isEmpty(pkg)) {

                        if (action.equals("com.prilaren.startmenu.action.ACTION_NEW_APP_INSTALLED")) {
                            Lo.d(TAG, "PKG NEW: "+pkg);
                            refreshWhenAppInstallNew(pkg);

                        } else if (action.equals("com.prilaren.startmenu.action.ACTION_APP_REMOVED")) {
                            Lo.d(TAG, "PKG REMOVED: "+pkg);
                            refreshWhenUninstall(pkg);
                        }
                    }
                }
            }
        }
    };
    //----------------------------------------------------------

    //----------------------------------------------------------
    // LANGUAGE CHANGED RECEIVER
    //----------------------------------------------------------

    private BroadcastReceiver languageReceiver = new BroadcastReceiver() {
        // A locale change reloads the whole list so that app names are read again, which also
        // resets the sort to name A to Z.
        @Override
        public void onReceive(Context context, Intent intent) {
            Lo.d(TAG, "LANGUAGE CHANGED...");
            loadAllAppsCanBeUninstall();
        }
    };

    /**
     * Unlike the app's own actions, this is a system broadcast, so it uses the activity's
     * registerReceiver; the unregister path catches the IllegalArgumentException that is thrown
     * for a receiver that is not registered.
     */
    private void registerDeviceChangeLanguageEvent(boolean isAttach) {
        if (isAttach) {
            registerReceiver(languageReceiver, new IntentFilter(Intent.ACTION_LOCALE_CHANGED));

        } else {
            try {
                unregisterReceiver(languageReceiver);

            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes both receivers so that broadcasts stop reaching this activity after it is
        // destroyed.
        unregisterActions();
        registerDeviceChangeLanguageEvent(false);
        Lo.d(TAG, "onDestroy onDestroy");
        // Hides a loading dialog still open from a load that has not yet completed.
        if(commonUtil != null) {
            commonUtil.hideLoading();
        }
    }

    /**
     * A plain SearchView whose only change is a log line when it is collapsed.
     */
    private class MySearchView extends SearchView {

        public MySearchView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public MySearchView(Context context) {
            super(context);
        }

        @Override
        public void onActionViewCollapsed() {
            super.onActionViewCollapsed();
            Lo.d(TAG, "onActionViewCollapsed");
        }
    }
}
