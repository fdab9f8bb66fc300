package com.prilaren.startmenu.listener;

/**
 * Click on a RecyclerView item: its adapter position and the item's data.
 */
public interface OnRecyclerClickListener {
    void onItemClick(int position, Object data);
}
