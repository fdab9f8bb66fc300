/*
 * Lets the user reorder the saved "sticky" apps by dragging. On start it reads the sticky list
 * stored as JSON in preferences, sorts it by its stored index, resolves it to AppInfo entries
 * through RetrievePackages, and shows them in a RecyclerView wired to an ItemTouchHelper. On Back
 * it writes each app's new position back as JSON, tells ServicePasser that the list changed when
 * overlay drawing is allowed, and then closes. lastStickyLoaded is shared between the load step
 * and its cache helpers.
 */
package com.prilaren.startmenu.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdSize;
import com.google.gson.reflect.TypeToken;
import com.prilaren.dragsortlistlib.OnStartDragListener;
import com.prilaren.dragsortlistlib.SimpleItemTouchHelperCallback;
import com.prilaren.startmenu.R;
import com.prilaren.startmenu.adapter.SortStickyAppAdapter;
import com.prilaren.startmenu.listener.ITaskBackground;
import com.prilaren.startmenu.model.AppInfo;
import com.prilaren.startmenu.model.StickyInfo;
import com.prilaren.startmenu.service.ServicePasser;
import com.prilaren.startmenu.utils.DoTask;
import com.prilaren.startmenu.utils.JsonUtils;
import com.prilaren.startmenu.utils.Lo;
import com.prilaren.startlib.utils.PrefUtils;
import com.prilaren.startmenu.utils.RetrievePackages;
import com.prilaren.startmenu.utils.Utils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SortListStickyActivity extends BaseActivity implements OnStartDragListener {

    private static final String TAG = "StartMenuTAG_SortListStickyActivity";
    @BindView(R.id.linear_sort_layout_ads)
    LinearLayout layoutAds;
    @BindView(R.id.recycle_sort_sticky_app)
    RecyclerView recyclerView;
    @BindView(R.id.linear_load_list_sticky)
    LinearLayout layoutLoading;
    @BindView(R.id.progress_load_list_sticky)
    ContentLoadingProgressBar progressBar;
    @BindView(R.id.text_status_load_sticky_app)
    TextView txtStatus;

    private SortStickyAppAdapter mAdapter;
    /**
     * Holds the stored list once it has been parsed, so a later load only re-sorts it instead of
     * parsing the JSON again.
     */
    private List<StickyInfo> lastStickyLoaded;
    private RetrievePackages retrievePackages;

    /**
     * Created in fillAdapter; onStartDrag depends on it, so dragging is only possible once the
     * list has loaded.
     */
    private ItemTouchHelper mItemTouchHelper;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_sort_sticky);
        ButterKnife.bind(this);
        init();
        showBannerAd();
    }

    private void showBannerAd() {
        if (isDebugMode()) {
            showBannerTest(this, layoutAds, AdSize.BANNER, null);
        } else {
            showBanner(this, layoutAds, AdSize.BANNER);
        }
    }

    private void init() {
        retrievePackages = new RetrievePackages(this);
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager
                (this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        loadListAppSticky();
    }

    private void loadListAppSticky() {
        // The loading panel stays visible until onCompleted either hides it or replaces the
        // spinner with the empty-list text.
        layoutLoading.setVisibility(View.VISIBLE);
        DoTask.getInstance().workBackground(new ITaskBackground() {

            private List<AppInfo> mData;

            @Override
            public void doingBackground(boolean isCancelled) {
                // Reads and sorts the stored list, then turns it into AppInfo entries; mData stays
                // null when nothing is stored.
                loadListStickyCached();
                if (lastStickyLoaded != null) {
                    mData = retrievePackages.getAppInfoFromStickyCached
                            (lastStickyLoaded);
                }
            }

            @Override
            public void onCompleted() {
                // An empty or missing list leaves no adapter, so Back then takes the plain exit
                // without saving.
                if (mData != null && !mData.isEmpty()) {
                    fillAdapter(mData);
                    layoutLoading.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.GONE);
                    txtStatus.setText(R.string.text_empty_list);
                }
            }
        });
    }

    private void fillAdapter(List<AppInfo> data) {
        Lo.d(TAG, "STICKY SIZE: " + data.size());
        mAdapter = new SortStickyAppAdapter(this, data);
        // The touch-helper callback reports drag moves to the adapter, which tracks the new order.
        ItemTouchHelper.Callback callback =
                new SimpleItemTouchHelperCallback(mAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(recyclerView);
        // The adapter is not attached once the activity is finishing, because the load may
        // complete after the user has left.
        if (!isFinishing()) {
            recyclerView.setAdapter(mAdapter);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // A loaded list is saved first; saving ends in notifyOverlayButton, which performs the
        // actual back navigation.
        if (mAdapter != null) {
            savePositionForListStickyApp();
        } else {
            super.onBackPressed();
        }
    }

    private void savePositionForListStickyApp() {
        List<AppInfo> data = mAdapter.getDataAfterChange();
        if (data != null && !data.isEmpty()) {
            List<StickyInfo> stickyInfo = new ArrayList<>();
            int size = data.size();
            // Each app's index is its position in the reordered list, so an app dragged to the top
            // is stored with index 0.
            for (int i = 0; i < size; i++) {
                AppInfo ai = data.get(i);
                stickyInfo.add(new StickyInfo(ai.getPackageName(),
                        ai.getLauncherClass(),
                        i));
            }
            saveStickyToCache(stickyInfo);
        } else {
            // An empty reordered list stores the empty string, which the next load treats as "no
            // list".
            saveStickyToCache(null);
        }
    }

    private void loadListStickyCached() {
        if (lastStickyLoaded == null) {
            String listStickyJson = getStringStickyCached();
            // Only non-empty JSON is parsed; an empty preference leaves lastStickyLoaded null.
            if (!TextUtils.isEmpty(listStickyJson)) {
                Lo.d(TAG, "JSON STICKY CACHED: " + listStickyJson);
                lastStickyLoaded = getStickyFromCache(listStickyJson);
                sortIndexInListStickyCached(lastStickyLoaded);
            } else {
                lastStickyLoaded = null;
            }
        } else {
            sortIndexInListStickyCached(lastStickyLoaded);
        }
    }

    private String getStringStickyCached() {
        return PrefUtils.getString("LIST_STICKY_APP", "");
    }

    private void saveStickyToCache(List<StickyInfo> data) {
        if (data != null && !data.isEmpty()) {
            // Serializes the list of StickyInfo records to JSON under the LIST_STICKY_APP key.
            String json = new JsonUtils<List<StickyInfo>>().toJson(data);
            Lo.d(TAG, "NEW JSON STICKY CACHED: " + json);
            PrefUtils.putString("LIST_STICKY_APP", json);
        } else {
            PrefUtils.putString("LIST_STICKY_APP", "");
        }
        notifyOverlayButton();
    }

    private List<StickyInfo> getStickyFromCache(String json) {
        // The TypeToken keeps the generic List<StickyInfo> type so the JSON is parsed back into
        // StickyInfo objects.
        Type type = new TypeToken<List<StickyInfo>>() {
        }.getType();
        return new JsonUtils<List<StickyInfo>>()
                .fromJson(json, type);
    }

    private void sortIndexInListStickyCached(List<StickyInfo> in) {
        // Sorts in place in ascending index order, for example stored indexes 2, 0, 1 become 0, 1,
        // 2, which restores the saved order.
        Collections.sort(in, new Comparator<StickyInfo>() {
            @Override
            public int compare(StickyInfo o1, StickyInfo o2) {
                return o1.getIndex() - o2.getIndex();
            }
        });
    }


    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    private void notifyOverlayButton() {
        // From Android M on, the service is only notified when overlay drawing is allowed;
        // otherwise the activity simply exits.
        if (Utils.getCurrentSdkVersion() >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                super.onBackPressed();
                return;
            }
        }
        Intent intent = new Intent(this, ServicePasser.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The extra tells ServicePasser that the sticky list changed.
        intent.putExtra("LIST_APP_STICKY_CHANGED", true);
        startService(intent);
        super.onBackPressed();
    }
}
