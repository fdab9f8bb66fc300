/*
 * Connects SortListStickyActivity's list, loading panel, progress bar, status text and ad
 * container fields to views in its layout. Each field is found by id with a type check, and unbind
 * clears the fields again, which is allowed only once per instance.
 */
package com.prilaren.startmenu.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilaren.startmenu.R;

public class SortListStickyActivity_ViewBinding implements Unbinder {
  private SortListStickyActivity target;

  @UiThread
  public SortListStickyActivity_ViewBinding(SortListStickyActivity target) {
    // The root is the window's decor view, so this needs the content view to be set first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SortListStickyActivity_ViewBinding(SortListStickyActivity target, View source) {
    this.target = target;

    // Throws when the id is missing or the view has another type; the quoted name goes into that
    // error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycle_sort_sticky_app, "field 'recyclerView'", RecyclerView.class);
    target.layoutLoading = Utils.findRequiredViewAsType(source, R.id.linear_load_list_sticky, "field 'layoutLoading'", LinearLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_load_list_sticky, "field 'progressBar'", ContentLoadingProgressBar.class);
    target.txtStatus = Utils.findRequiredViewAsType(source, R.id.text_status_load_sticky_app, "field 'txtStatus'", TextView.class);
    target.layoutAds = Utils.findRequiredViewAsType(source, R.id.linear_sort_layout_ads, "field 'layoutAds'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SortListStickyActivity target = this.target;
    // A second unbind throws, because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields releases the views held by the activity.
    target.recyclerView = null;
    target.layoutLoading = null;
    target.progressBar = null;
    target.txtStatus = null;
    target.layoutAds = null;
  }
}
