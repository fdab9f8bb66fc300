/*
 * Connects an OptimizeRamActivity's view fields to the views in its layout, and detaches them
 * again. The one-argument constructor passes the activity's decor view to the two-argument
 * constructor, so lookups search the whole window. The two-argument constructor finds each id and
 * casts it to the field's type. unbind releases all of these references and marks the binding as
 * used, so it can run only once.
 */
package com.prilaren.startmenu.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import at.grabner.circleprogress.CircleProgressView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilaren.startmenu.R;
import com.prilaren.startmenu.custom.ArialTextView;
import com.wang.avi.AVLoadingIndicatorView;

public class OptimizeRamActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind. Null afterwards means the bindings are gone.
   */
  private OptimizeRamActivity target;

  @UiThread
  public OptimizeRamActivity_ViewBinding(OptimizeRamActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OptimizeRamActivity_ViewBinding(OptimizeRamActivity target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field when the id is absent from source or the
    // view has another type. A layout change therefore fails here rather than as a later null.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar_optimizing, "field 'toolbar'", Toolbar.class);
    target.rootCircle = Utils.findRequiredViewAsType(source, R.id.relative_circle_progress, "field 'rootCircle'", RelativeLayout.class);
    target.circleProgress = Utils.findRequiredViewAsType(source, R.id.circle_view_clean, "field 'circleProgress'", CircleProgressView.class);
    target.textOptimizeStatus = Utils.findRequiredViewAsType(source, R.id.text_optimize_status, "field 'textOptimizeStatus'", ArialTextView.class);
    target.textTitleAppKill = Utils.findRequiredViewAsType(source, R.id.text_title_killing_app, "field 'textTitleAppKill'", ArialTextView.class);
    target.textTotalAppKilled = Utils.findRequiredViewAsType(source, R.id.text_total_app_kill, "field 'textTotalAppKilled'", ArialTextView.class);
    target.textTitleCleanCache = Utils.findRequiredViewAsType(source, R.id.text_title_clean_cached, "field 'textTitleCleanCache'", ArialTextView.class);
    target.textTotalCleanCached = Utils.findRequiredViewAsType(source, R.id.text_total_cache_clean, "field 'textTotalCleanCached'", ArialTextView.class);
    target.layoutAds = Utils.findRequiredViewAsType(source, R.id.frame_layout_ads_optimize, "field 'layoutAds'", LinearLayout.class);
    target.loadingKillApp = Utils.findRequiredViewAsType(source, R.id.load_view_kill_app, "field 'loadingKillApp'", AVLoadingIndicatorView.class);
    target.loadingCachedSize = Utils.findRequiredViewAsType(source, R.id.load_view_cache_size, "field 'loadingCachedSize'", AVLoadingIndicatorView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OptimizeRamActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be collected even while the activity object itself is
    // still referenced.
    target.toolbar = null;
    target.rootCircle = null;
    target.circleProgress = null;
    target.textOptimizeStatus = null;
    target.textTitleAppKill = null;
    target.textTotalAppKilled = null;
    target.textTitleCleanCache = null;
    target.textTotalCleanCached = null;
    target.layoutAds = null;
    target.loadingKillApp = null;
    target.loadingCachedSize = null;
  }
}
