/*
 * Shows installed apps as checkable rows with icon, name, install date and size, and filters them
 * by name. mDataOrigin holds all entries and mDataFiltered the shown ones. They are the same list
 * until a filter result replaces mDataFiltered and sets isDoingSearch, and refresh undoes both.
 * Tapping a row flips its AppUninstall check flag, plays a flip between the app icon and a checked
 * icon, shades the row and reports the new state to UninstallActivity.setAppSelect. getCurrentData
 * lets the activity read the rows shown, which are only the matches during a search.
 */
package com.prilaren.startmenu.adapter;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prilaren.startmenu.R;
import com.prilaren.startmenu.activity.UninstallActivity;
import com.prilaren.startmenu.model.AppUninstall;
import com.prilaren.startmenu.utils.FlipAnimator;
import com.prilaren.startmenu.utils.Lo;
import com.prilaren.startmenu.utils.Utils;
import com.prilaren.startmenu.utils.VNCharacterUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ListAppUninstallAdapter extends RecyclerView.Adapter<ListAppUninstallAdapter.ViewHolder>
        implements Filterable {

    private static final String TAG = "StartMenuTAG_ListAppUninstallAdapter";

    /**
     * Index 0 is the row color when unchecked, index 1 when checked.
     */
    private static final int[] COLOR_TOUCH = {Color.WHITE, Color.parseColor("#E0E0E0")
    };

    private List<AppUninstall> mDataFiltered;
    private List<AppUninstall> mDataOrigin;

    private UninstallActivity mContext;
    private ItemFilter mFilter = new ItemFilter();

    private boolean isDoingSearch = false;

    private int totalItem = 0;

    /**
     * Built once per adapter, so its pattern and locale stay fixed after construction.
     */
    private SimpleDateFormat sdf;

    public ListAppUninstallAdapter(UninstallActivity ctx, List<AppUninstall> list) {
        // When Utils.isLocaleVN() is true the day comes first: day 3 of month 4 prints as 03/04
        // rather than 04/03.
        String format = "MM/dd/yyyy";
        if (Utils.isLocaleVN()) {
            format = "dd/MM/yyyy";
        }

        sdf = new SimpleDateFormat(format, Locale.getDefault());

        this.mContext = ctx;
        this.mDataOrigin = list;

        Lo.d(TAG, "SIZE: " + mDataOrigin.size());
        loadFilterTemp();
    }

    /**
     * Helper load list filter.
     */
    private void loadFilterTemp() {
        this.mDataFiltered = mDataOrigin;
        setTotalItem(this.mDataFiltered.size());
    }

    public void setTotalItem(int max) {
        totalItem = max;
    }

    /**
     * Returns the live shown list, not a copy; during a search it holds only the matches.
     */
    public List<AppUninstall> getCurrentData() {
        return mDataFiltered;
    }

    public void refresh() {
        isDoingSearch = false;
        loadFilterTemp();
        notifyDataSetChanged();
    }

    public boolean isDoingSearch() {
        return isDoingSearch;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = View.inflate(mContext, R.layout.item_list_app_uninstall, null);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final AppUninstall au = mDataFiltered.get(position);

        holder.appIcon.setImageDrawable(au.getAppIcon());
        holder.textTitle.setText(au.getAppName());
        // new Date reads getTimeInstalled as milliseconds since the epoch.
        holder.textTimeUpdated.setText(sdf.format(new Date(au.getTimeInstalled())));
        holder.textAppSize.setText(Utils.formatFileSize(mContext, au.getSize()));

        // Called on every bind because holders are reused; it resets rotation and visibility from
        // the item's checked state.
        applyIconAnimation(au, holder, position);

        int rowColor = au.isCheck() ? COLOR_TOUCH[1] : COLOR_TOUCH[0];
        holder.root.setBackgroundColor(rowColor);

        holder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                au.setCheck(!au.isCheck());

                // Re-runs the same icon swap as binding, now with the flipped flag.
                applyIconAnimation(au, holder, holder.getAdapterPosition());

                v.setBackgroundColor(au.isCheck() ? COLOR_TOUCH[1] : COLOR_TOUCH[0]);

                // Passes only the new checked state; the activity is not told which app changed.
                mContext.setAppSelect(au.isCheck());
            }
        });
    }

    /**
     * Checked rows hide the app icon and show iconChecked; unchecked rows do the opposite. Before
     * a view is shown its Y rotation is reset to 0, so a view left mid-flip in a recycled holder
     * starts upright. FlipAnimator then animates between the two views in the direction given by
     * the last argument.
     */
    private void applyIconAnimation(AppUninstall au, ViewHolder holder, int position) {

        if (au.isCheck()) {
            Lo.d(TAG, "CHECKED");
            holder.appIcon.setVisibility(View.INVISIBLE);
            resetIconYAxis(holder.iconChecked);
            holder.iconChecked.setVisibility(View.VISIBLE);
            FlipAnimator.flipView(mContext, holder.iconChecked, holder.appIcon, true);


        } else {
            Lo.d(TAG, "UNCHECK");
            holder.iconChecked.setVisibility(View.INVISIBLE);
            resetIconYAxis(holder.appIcon);
            holder.appIcon.setVisibility(View.VISIBLE);
            FlipAnimator.flipView(mContext, holder.iconChecked, holder.appIcon, false);
        }

    }

    private void resetIconYAxis(View view) {
        // The setter is skipped when the rotation is already 0.
        if (view.getRotationY() != 0) {
            view.setRotationY(0f);
        }
    }

    @Override
    public int getItemCount() {
        return totalItem;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    /**
     * ---------------- VIEW HOLDER ----------------
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.linear_root_item_uninstall)
        LinearLayout root;

        @BindView(R.id.image_uninstall_icon)
        ImageView appIcon;

        @BindView(R.id.relative_icon_checked)
        RelativeLayout iconChecked;

        @BindView(R.id.text_app_title_unintall)
        TextView textTitle;

        @BindView(R.id.text_app_time_updated)
        TextView textTimeUpdated;

        @BindView(R.id.text_app_size)
        TextView textAppSize;


        public ViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }
    }

    //region Filter
    private class ItemFilter extends Filter {
        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {
            // Matches the same way as the app list: the query and each name are lowercased, passed
            // through removeAccent, and an app is kept when its name contains the query. For
            // example, 'CAL' becomes 'cal' and matches 'Calculator', which lowercases to
            // 'calculator'. Runs off the main thread and reads only mDataOrigin.
            String inputString = constraint.toString().toLowerCase();

            inputString = VNCharacterUtils.removeAccent(inputString);
            Lo.d(TAG, "SEARCH FILTERED: " + inputString);

            final List<AppUninstall> list = mDataOrigin;

            int count = list.size();
            final ArrayList<AppUninstall> nlist = new ArrayList<>(count);

            AppUninstall au;
            String origin;
            boolean isFound = false;
            for (int i = 0; i < count; i++) {
                au = list.get(i);
                origin = au.getAppName();
                origin = origin.toLowerCase();
                origin = VNCharacterUtils.removeAccent(origin);
                isFound = (origin.indexOf(inputString) >= 0);

                if (isFound) {
                    nlist.add(au);
                }
            }

            Filter.FilterResults results = new Filter.FilterResults();
            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {

            // Runs on the main thread. The shown list is now a new list separate from mDataOrigin,
            // so refresh is needed to show every app again.
            isDoingSearch = true;
            mDataFiltered = (ArrayList<AppUninstall>) results.values;

            int rSize = mDataFiltered.size();
            setTotalItem(rSize);

            Lo.d(TAG, "RESULT SEARCH: " + rSize);

            notifyDataSetChanged();
        }
    }
    //endregion Filter
}
