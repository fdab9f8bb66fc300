/*
 * Lists apps with icon and name so the user can reorder them by dragging. Touching a row starts a
 * drag through the hosting activity, the drag helper then calls onItemMove or onItemDismiss, and
 * those change the list in place. The caller reads the final order back through
 * getDataAfterChange.
 */
package com.prilaren.startmenu.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prilaren.dragsortlistlib.ItemTouchHelperAdapter;
import com.prilaren.dragsortlistlib.ItemTouchHelperViewHolder;
import com.prilaren.dragsortlistlib.OnStartDragListener;
import com.prilaren.startmenu.R;
import com.prilaren.startmenu.custom.ArialTextView;
import com.prilaren.startmenu.model.AppInfo;
import com.prilaren.startmenu.utils.Utils;

import java.util.List;

public class SortStickyAppAdapter extends RecyclerView.Adapter<SortStickyAppAdapter.ViewHolder> implements ItemTouchHelperAdapter {
    private Context mContext;
    private List<AppInfo> mDataApp;
    private final OnStartDragListener mDragStartListener;

    public SortStickyAppAdapter(Activity context, List<AppInfo> data) {
        this.mContext = context;
        // The activity must implement OnStartDragListener, or construction throws
        // ClassCastException.
        mDragStartListener = (OnStartDragListener) context;
        // The caller's list is kept by reference, not copied, so moves and dismissals also change
        // that list.
        mDataApp = data;
    }

    /**
     * Returns the same list object given to the constructor, in its current order after any moves
     * or removals.
     */
    public List<AppInfo> getDataAfterChange() {
        return mDataApp;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_sort_sticky_app, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        AppInfo item = mDataApp.get(position);
        Utils.setBackgroundDrawable(holder.imageAppIcon, item.getAppIcon());
        holder.textAppTitle.setText(item.getAppName());

        // Pressing anywhere on the row's root layout starts the drag, not only a dedicated handle.
        holder.layoutIconSort.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    mDragStartListener.onStartDrag(holder);
                // Returning false leaves the event unconsumed, so the row's other touch handling
                // still runs.
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataApp.size();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Removes and reinserts, as notifyItemMoved shows it: onItemMove(0, 2) on [A, B, C] gives
        // [B, C, A].
        mDataApp.add(toPosition, mDataApp.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        // The item is removed from the backing list, so it is also gone from the caller's list.
        mDataApp.remove(position);
        notifyItemRemoved(position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        @BindView(R.id.linear_root_icon_sort)
        LinearLayout layoutIconSort;
        @BindView(R.id.image_sort_app_icon)
        ImageView imageAppIcon;
        @BindView(R.id.text_sort_app_title)
        ArialTextView textAppTitle;
        @BindView(R.id.view_sort_app_divide)
        View divide;

        ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onItemSelected() {
            // Gray marks the row while the drag helper has it selected; onItemClear sets it back
            // to transparent.
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
