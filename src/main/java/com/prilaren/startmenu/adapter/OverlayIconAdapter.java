/*
 * Shows a grid of overlay images from the app's asset folder, with a check mark on at most one
 * selected item. The constructor marks the preselected item by matching file names. A tap selects
 * only that item, redraws the new and old positions, tells the hosting context which asset path
 * was chosen, and then records the new position.
 */
package com.prilaren.startmenu.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.prilaren.startmenu.R;
import com.prilaren.startmenu.listener.OnRecyclerClickListener;
import com.prilaren.startmenu.utils.Utils;

public class OverlayIconAdapter extends RecyclerView.Adapter<OverlayIconAdapter.ViewHolder> {
    private Context _ctx;
    private String[] listIcon;
    private boolean[] listSelected;
    private OnRecyclerClickListener listener;
    /**
     * Index of the checked item, or -1 when no name matched in the constructor.
     */
    private int currentSelected = -1;

    public OverlayIconAdapter(Context context, String[] data, String iconSelected) {
        this._ctx = context;
        // The context must implement OnRecyclerClickListener, or this cast throws
        // ClassCastException.
        listener = (OnRecyclerClickListener) context;
        listIcon = data;
        int size = data.length;
        listSelected = new boolean[size];
        String fileName = null;
        // Keeps only the text after the last slash, so "dir/sub/a.png" gives "a.png"; a value with
        // no slash gives lastIndexOf -1, start 0, and is kept whole.
        if (iconSelected != null)
            fileName = iconSelected.substring(iconSelected.lastIndexOf("/") + 1, iconSelected.length());

        for (int i = 0; i < size; i++) {
            boolean isSelected = false;
            // If the list holds the same name twice, both entries are checked and currentSelected
            // ends on the later index.
            if (fileName != null && data[i].equals(fileName)) {
                isSelected = true;
                currentSelected = i;
            }
            listSelected[i] = isSelected;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(_ctx).inflate(R.layout.item_overlay_icon, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final String path = listIcon[position];
        // The full asset URL built here is also the value passed to the listener.
        final String fullPath = "file:///android_asset/overlay/" + path;
        Glide.with(_ctx).load(fullPath).into(holder.imgOverlay);
        boolean isChecked = listSelected[position];

        final int visibility = isChecked ? View.VISIBLE : View.INVISIBLE;
        holder.imgCheck.setVisibility(visibility);
        holder.imgOverlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                selectOnly(pos);
                notifyItemChanged(pos);
                // currentSelected still holds the previous selection here, so this redraw clears
                // the old check before the field moves to pos.
                notifyItemChanged(currentSelected);

                if (listener != null) listener.onItemClick(pos, fullPath);
                currentSelected = pos;
            }
        });
    }

    private void selectOnly(int posCheck) {
        for (int i = 0; i < listSelected.length; i++) {
            listSelected[i] = posCheck == i;
        }
    }

    @Override
    public int getItemCount() {
        return listIcon.length;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.image_icon_overlay)
        ImageView imgOverlay;

        @BindView(R.id.image_overlay_check)
        ImageView imgCheck;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            DisplayMetrics dm = Utils.getDisplayMetric();

            // Sizes scale from a 720-pixel-wide design: a 1080-pixel screen gives 1080*100/720 =
            // 150 px for the image and 1080*35/720 = 52 px (52.5 truncated) for the check.
            int w = dm.widthPixels * 100 / 720;
            imgOverlay.getLayoutParams().width = w;
            imgOverlay.getLayoutParams().height = w;

            w = dm.widthPixels * 35 / 720;
            imgCheck.getLayoutParams().width = w;
            imgCheck.getLayoutParams().height = w;
        }
    }
}
