/*
 * Connects ResultOptimizeActivity's view fields to its layout. The constructor finds each view by
 * id in a source view, checks its type and assigns it to the matching package-visible field.
 * unbind clears those fields and drops the target, so an instance can be unbound only once.
 */
package com.prilaren.startmenu.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import at.grabner.circleprogress.CircleProgressView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilaren.startmenu.R;
import com.prilaren.startmenu.custom.ArialTextView;

public class ResultOptimizeActivity_ViewBinding implements Unbinder {
  private ResultOptimizeActivity target;

  @UiThread
  public ResultOptimizeActivity_ViewBinding(ResultOptimizeActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResultOptimizeActivity_ViewBinding(ResultOptimizeActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has a different type; the
    // quoted field name is used in that error message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar_ram_result, "field 'toolbar'", Toolbar.class);
    target.rootCircle = Utils.findRequiredViewAsType(source, R.id.relative_circle_result, "field 'rootCircle'", RelativeLayout.class);
    target.circleResult = Utils.findRequiredViewAsType(source, R.id.circle_view_result, "field 'circleResult'", CircleProgressView.class);
    target.txtTotalCached = Utils.findRequiredViewAsType(source, R.id.text_total_junk_cache, "field 'txtTotalCached'", ArialTextView.class);
    target.txtAppsKilled = Utils.findRequiredViewAsType(source, R.id.text_total_progress_killed, "field 'txtAppsKilled'", ArialTextView.class);
    target.imageRateUs = Utils.findRequiredViewAsType(source, R.id.image_rate_app_result, "field 'imageRateUs'", ImageView.class);
    target.layoutAds = Utils.findRequiredViewAsType(source, R.id.frame_layout_ads_result, "field 'layoutAds'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResultOptimizeActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the activity stop holding its views once it is unbound.
    target.toolbar = null;
    target.rootCircle = null;
    target.circleResult = null;
    target.txtTotalCached = null;
    target.txtAppsKilled = null;
    target.imageRateUs = null;
    target.layoutAds = null;
  }
}
