/*
 * Feeds app entries to a RecyclerView and lets the list be narrowed by app name. mDataOrigin holds
 * the full list and mDataFiltered the rows shown; outside a search both point at the same list.
 * The filter replaces mDataFiltered with a new list of matches and sets isDoingSearch. totalItem
 * caches the shown count that getItemCount reports, so it is reset wherever mDataFiltered changes.
 * Row taps, pin toggles and popup-menu picks all go to the OnListAppListener with an AppTasks
 * value naming the action.
 */
package com.prilaren.startmenu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prilaren.startmenu.R;
import com.prilaren.startmenu.custom.ArialTextView;
import com.prilaren.startmenu.listener.AppTasks;
import com.prilaren.startmenu.listener.OnListAppListener;
import com.prilaren.startmenu.model.AppInfo;
import com.prilaren.startmenu.utils.Lo;
import com.prilaren.startmenu.utils.Utils;
import com.prilaren.startmenu.utils.VNCharacterUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class ListAppAdapter extends RecyclerView.Adapter<ListAppAdapter.ViewHolder> implements Filterable {

    private static final String TAG = "StartMenuTAG_ListAppAdapter";

    /**
     * Icon of imbSticky
     */
    private static final int[] RES_STICKY = {R.drawable.ic_pin_on, R.drawable.ic_pin_off};

    private Context _ctx;

    private OnListAppListener mListener;
    private ItemFilter mFilter = new ItemFilter();

    private ArrayList<AppInfo> mDataFiltered;
    private ArrayList<AppInfo> mDataOrigin;

    /**
     * True from the first published filter result until refresh; it decides how
     * refreshDataWhenStickyChanged updates the rows.
     */
    private boolean isDoingSearch = false;

    /**
     * Kept equal to mDataFiltered.size() by every path that replaces or shrinks mDataFiltered,
     * since getItemCount returns it.
     */
    private int totalItem = 0;

    /**
     * The list is held by reference, not copied, and the shown rows start as the whole list.
     */
    public ListAppAdapter(Context _ctx, ArrayList<AppInfo> list_app, OnListAppListener listener) {
        this.mDataOrigin = list_app;
        this._ctx = _ctx;
        this.mListener = listener;

        // load list filtered temp
        loadFilterTemp();
    }

    /**
     * Ends any search and shows the full mDataOrigin again.
     */
    public void refresh() {
        isDoingSearch = false;
        loadFilterTemp();
        notifyDataSetChanged();
    }

    /**
     * Outside a search the new list replaces both the origin and the shown rows. During a search
     * only the origin is swapped. If isRemove is true, the matching entry is dropped from the
     * current matches, so the results stay on screen without re-running the filter.
     */
    public void refreshDataWhenStickyChanged(ArrayList<AppInfo> newData, AppInfo ai, boolean isRemove) {
        if (!isDoingSearch) {
            Lo.d(TAG, "refreshDataWhenStickyChanged");
            this.mDataOrigin = newData;

            loadFilterTemp();
            notifyDataSetChanged();
        } else {
            this.mDataOrigin = newData;
            if (isRemove) {
                int filterSize = this.mDataFiltered.size();
                AppInfo item = null;
                boolean isFound = false;
                for (int i = 0; i < filterSize; i++) {
                    item = this.mDataFiltered.get(i);
                    // Both package name and launcher class must be equal; an entry that shares
                    // only the package stays.
                    isFound = (ai.getPackageName().equals(item.getPackageName()) && ai.getLauncherClass().equals(item.getLauncherClass()));
                    if (isFound) {
                        // Returns right after the first match, so at most one entry is removed.
                        this.mDataFiltered.remove(i);
                        setTotalItem(this.mDataFiltered.size());
                        notifyDataSetChanged();
                        return;
                    }
                }
            }
        }
    }

    /**
     * Helper load list filter.
     */
    private void loadFilterTemp() {
        // Aliases the origin list, so later edits to mDataOrigin show up in the rows too.
        this.mDataFiltered = this.mDataOrigin;
        setTotalItem(this.mDataFiltered.size());
    }

    private void setTotalItem(int max) {
        totalItem = max;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflated with a null parent, so the row gets no layout params from the RecyclerView.
        View v = View.inflate(_ctx, R.layout.item_list_app, null) ;

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Reads from mDataFiltered, so position counts within the shown list, not within
        // mDataOrigin.
        final AppInfo item = mDataFiltered.get(position);

        Utils.setBackgroundDrawable(holder.imageAppIcon, item.getAppIcon());
        holder.textAppTitle.setText(item.getAppName());

        // Holders are reused, so the pin icon is set on every bind rather than left over from a
        // previous row.
        int stickyIcon = item.isSticky() ? RES_STICKY[0] : RES_STICKY[1];
        holder.imbSticky.setBackgroundResource(stickyIcon);

        holder.layoutSticky.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Flips the pin state on the AppInfo itself and redraws the icon at once, then
                // reports STICKY_APP to the listener.
                item.setSticky(!item.isSticky());
                int stickyIcon = item.isSticky() ? RES_STICKY[0] : RES_STICKY[1];
                holder.imbSticky.setBackgroundResource(stickyIcon);

                onClickItem(v, item, AppTasks.STICKY_APP);
            }
        });

        holder.layoutCtxMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                showMoreMenu(v, item);
            }
        });

        holder.layoutApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickItem(v, item, AppTasks.OPEN_APP);
            }
        });
    }

    @Override
    public int getItemCount() {
        return totalItem;
    }

    /**
     * Handle action when user click item of recycleview.
     *
     * @param itemClicked
     * @param ai
     * @param appTasks
     */
    private void onClickItem(View itemClicked, AppInfo ai, AppTasks appTasks) {
        // With a null listener every row action does nothing.
        if (mListener != null) {
            mListener.onAppTodoSomething(itemClicked, ai, appTasks, null);
        }
    }

    /**
     * Show more menu and handler onclick.
     *
     * @param view
     * @param ai
     */
    private void showMoreMenu(View view, final AppInfo ai) {

        // Builds a popup anchored to the tapped view, lists the app actions and maps each pick to
        // an AppTasks value; menu actions pass a null view to the listener.
        PopupMenu popup = new PopupMenu(view.getContext(), view);

        // force the popup menu to show item icons.
        try {
            // PopupMenu has no public switch for icons, so its private mPopup helper is read by
            // reflection and its setForceShowIcon(true) is called. Any failure is printed, and the
            // menu still shows, only without icons.
            Field[] fields = popup.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = null;

                    setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);

                    break;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // PopupMenu.inflate exists only from ICE_CREAM_SANDWICH on, so older versions fill the
        // menu through its inflater.
        if (Utils.getCurrentSdkVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            popup.inflate(R.menu.list_app_ctx_menu);
        } else {
            popup.getMenuInflater().inflate(R.menu.list_app_ctx_menu, popup.getMenu());
        }

        // hide play store item if the app is a system app
        if (ai.isSystemApp()) {
            popup.getMenu().removeItem(R.id.menu_item_gplay);
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.menu_item_detail:
                        onClickItem(null, ai, AppTasks.DETAIL_APP);
                        break;

                    case R.id.menu_item_gplay:
                        onClickItem(null, ai, AppTasks.OPEN_PLAY_STORE);
                        break;

                    case R.id.menu_item_share:
                        onClickItem(null, ai, AppTasks.SHARE_APP);
                        break;

                    case R.id.menu_item_uninstall:
                        onClickItem(null, ai, AppTasks.UNINSTALL_APP);
                        break;
                }

                // Returns true for every item, including ids not listed, so each click counts as
                // handled.
                return true;
            }
        });

        popup.show();
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    /**
     * ---------------- VIEW HOLDER ----------------
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.linear_app_info)
        LinearLayout layoutApp;

        @BindView(R.id.image_app_icon)
        ImageView imageAppIcon;

        @BindView(R.id.text_app_title)
        ArialTextView textAppTitle;

        @BindView(R.id.relative_ctx_menu)
        LinearLayout layoutCtxMenu;

        @BindView(R.id.image_btn_sticky)
        ImageView imbSticky;

        @BindView(R.id.relative_sticky)
        LinearLayout layoutSticky;

        @BindView(R.id.image_btn_context_menu)
        ImageView imbMore;

        @BindView(R.id.view_list_app_divide)
        View divide;

        /**
         * Binding must come first, because the divider field is null until ButterKnife.bind fills
         * it.
         */
        ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
            scaleSize();

            // set divide line color.
            divide.setBackgroundColor(Color.parseColor("#BFBFBF"));
        }

        public View getView() {
            return itemView;
        }

        private void scaleSize() {
        }
    }

    //region Filter
    private class ItemFilter extends Filter {
        /**
         * Under Android's Filter this runs off the main thread and only reads mDataOrigin. The
         * query and each app name are lowercased and passed through removeAccent, and an app
         * matches when its name contains the query anywhere. For example, lowercasing turns the
         * query 'MUS' into 'mus' and the name 'Music' into 'music', which contains it.
         */
        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {
            String inputString = constraint.toString().toLowerCase();

            inputString = VNCharacterUtils.removeAccent(inputString);
            Lo.d(TAG, "SEARCH FILTERED: " + inputString);

            final List<AppInfo> list = mDataOrigin;

            int count = list.size();
            // Sized for the case where every app matches.
            final ArrayList<AppInfo> nlist = new ArrayList<AppInfo>(count);

            AppInfo appInfo;
            String origin;
            boolean isFound = false;
            for (int i = 0; i < count; i++) {
                appInfo = list.get(i);
                origin = appInfo.getAppName();
                origin = origin.toLowerCase();
                origin = VNCharacterUtils.removeAccent(origin);
                isFound = (origin.indexOf(inputString) >= 0);

                if (isFound) {
                    nlist.add(appInfo);
                }
            }

            FilterResults results = new FilterResults();
            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread. From here the adapter stays in search mode until refresh,
            // and mDataFiltered is a list separate from mDataOrigin.
            isDoingSearch = true;
            mDataFiltered = (ArrayList<AppInfo>) results.values;

            int rSize = mDataFiltered.size();
            setTotalItem(rSize);

            Lo.d(TAG, "RESULT SEARCH: " + rSize);

            notifyDataSetChanged();
        }
    }
    //endregion Filter
}
