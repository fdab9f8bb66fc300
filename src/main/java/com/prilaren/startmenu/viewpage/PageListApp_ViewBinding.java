/*
 * Butter Knife binding for PageListApp. The constructor looks up six required views in the source
 * view, stores them in the target's fields and routes clicks on the clear-search image to the
 * target's onClickEvent. unbind reverses this and may run only once.
 */
package com.prilaren.startmenu.viewpage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prilaren.startmenu.R;

public class PageListApp_ViewBinding implements Unbinder {
  private PageListApp target;

  /**
   * Kept so unbind can remove the click listener after the target's field has been cleared.
   */
  private View imageClearSearchView;

  @UiThread
  public PageListApp_ViewBinding(PageListApp target) {
    // Uses the target itself as the root to search, so PageListApp must be a View that contains
    // these ids.
    this(target, target);
  }

  @UiThread
  public PageListApp_ViewBinding(final PageListApp target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing or the view has the wrong type, and names
    // the field in the message.
    target.containerTools = Utils.findRequiredViewAsType(source, R.id.frame_top_container_tool, "field 'containerTools'", FrameLayout.class);
    target.recycleListApp = Utils.findRequiredViewAsType(source, R.id.recycle_start_app, "field 'recycleListApp'", RecyclerView.class);
    target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edt_search, "field 'edtSearch'", EditText.class);
    // Looked up untyped first so the same view gets both the cast field and the click listener.
    view = Utils.findRequiredView(source, R.id.image_clear_search, "field 'imageClearSearch' and method 'onClickEvent'");
    target.imageClearSearch = Utils.castView(view, R.id.image_clear_search, "field 'imageClearSearch'", ImageView.class);
    imageClearSearchView = view;
    // DebouncingOnClickListener drops clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEvent(p0);
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_load_app, "field 'progressBar'", ProgressBar.class);
    target.layoutAds = Utils.findRequiredViewAsType(source, R.id.linear_overlay_layout_ads, "field 'layoutAds'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PageListApp target = this.target;
    // A second unbind throws instead of silently passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.containerTools = null;
    target.recycleListApp = null;
    target.edtSearch = null;
    target.imageClearSearch = null;
    target.progressBar = null;
    target.layoutAds = null;

    // Removing the listener stops the view from holding a reference back to the target.
    imageClearSearchView.setOnClickListener(null);
    imageClearSearchView = null;
  }
}
