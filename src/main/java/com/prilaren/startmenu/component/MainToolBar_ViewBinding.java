/*
 * Connects MainToolBar's annotated view fields to the views in a layout and clears them again. The
 * constructor looks up each id in the source view and stores the typed view in the matching field.
 * unbind nulls those same fields and its own target, and it can succeed only once per binding.
 */
package com.prilaren.startmenu.component;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilaren.startmenu.R;

public class MainToolBar_ViewBinding implements Unbinder {
  /**
   * Holds the toolbar until unbind runs; a non-null value means the bindings are live.
   */
  private MainToolBar target;

  @UiThread
  public MainToolBar_ViewBinding(MainToolBar target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, with a message naming the quoted field, if the id is missing
    // or the view has a different type, so a layout missing any of these ids fails at bind time
    // rather than on first use.
    target.layoutSettings = Utils.findRequiredViewAsType(source, R.id.linear_settings, "field 'layoutSettings'", LinearLayout.class);
    target.imageSettings = Utils.findRequiredViewAsType(source, R.id.image_bar_settings, "field 'imageSettings'", ImageView.class);
    target.layoutBattery = Utils.findRequiredViewAsType(source, R.id.linear_battery, "field 'layoutBattery'", FrameLayout.class);
    target.imageBattery = Utils.findRequiredViewAsType(source, R.id.image_bar_battery, "field 'imageBattery'", ImageView.class);
    target.textBatteryLevel = Utils.findRequiredViewAsType(source, R.id.text_battery_percent, "field 'textBatteryLevel'", TextView.class);
    target.layoutTurnOnWifi = Utils.findRequiredViewAsType(source, R.id.linear_turn_wifi, "field 'layoutTurnOnWifi'", LinearLayout.class);
    target.imageWifi = Utils.findRequiredViewAsType(source, R.id.image_bar_wifi, "field 'imageWifi'", ImageView.class);
    target.layoutFlashlight = Utils.findRequiredViewAsType(source, R.id.linear_turn_flashlight, "field 'layoutFlashlight'", LinearLayout.class);
    target.imageFlashlight = Utils.findRequiredViewAsType(source, R.id.image_bar_flashlight, "field 'imageFlashlight'", ImageView.class);
    target.layoutRamCleaner = Utils.findRequiredViewAsType(source, R.id.linear_top_ram_cleaner, "field 'layoutRamCleaner'", LinearLayout.class);
    target.imageRamCleaner = Utils.findRequiredViewAsType(source, R.id.image_top_ram_cleaner, "field 'imageRamCleaner'", ImageView.class);
    target.layoutGoHome = Utils.findRequiredViewAsType(source, R.id.linear_go_home, "field 'layoutGoHome'", LinearLayout.class);
    target.imageHome = Utils.findRequiredViewAsType(source, R.id.image_bar_home, "field 'imageHome'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is read and cleared before the fields, so a second unbind finds null and throws
    // instead of quietly repeating.
    MainToolBar target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every view field set in the constructor is nulled here, so the toolbar drops its view
    // references, and any later use of them fails with a NullPointerException.
    target.layoutSettings = null;
    target.imageSettings = null;
    target.layoutBattery = null;
    target.imageBattery = null;
    target.textBatteryLevel = null;
    target.layoutTurnOnWifi = null;
    target.imageWifi = null;
    target.layoutFlashlight = null;
    target.imageFlashlight = null;
    target.layoutRamCleaner = null;
    target.imageRamCleaner = null;
    target.layoutGoHome = null;
    target.imageHome = null;
  }
}
