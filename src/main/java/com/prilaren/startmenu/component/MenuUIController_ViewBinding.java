/*
 * Connects MenuUIController's view fields and its left-menu click handler to a view hierarchy, and
 * can later undo that. The constructor looks up each view by id under source, casts it to the
 * field's type and assigns the field. The five left-menu rows also get a click listener that
 * forwards to onLeftMenuClick. unbind reverses this by clearing the fields and the listeners, and
 * may run only once.
 */
package com.prilaren.startmenu.component;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prilaren.startmenu.R;

public class MenuUIController_ViewBinding implements Unbinder {
  /**
   * Set until unbind and null afterwards, which unbind uses to detect a second call.
   */
  private MenuUIController target;

  /**
   * Kept only so unbind can detach the click listeners from the five left-menu rows.
   */
  private View uninstallAppView;
  private View ramCleanerView;
  private View rateUsView;
  private View settingsAppView;
  private View moreAppView;

  /**
   * Every lookup is required. The description string names the field, and the method where there
   * is one, for the exception ButterKnife raises if the id is missing or the view has the wrong
   * type.
   */
  @UiThread
  public MenuUIController_ViewBinding(final MenuUIController target, View source) {
    this.target = target;

    View view;
    target.imageMenu = Utils.findRequiredViewAsType(source, R.id.image_menu_left, "field 'imageMenu'", ImageView.class);
    target.imageAdIcon = Utils.findRequiredViewAsType(source, R.id.image_ad_icon, "field 'imageAdIcon'", ImageView.class);
    // findRequiredView followed by castView is used here instead of findRequiredViewAsType because
    // the untyped view is also needed to attach the listener.
    view = Utils.findRequiredView(source, R.id.linear_uninstall_app, "field 'layoutUninstall' and method 'onLeftMenuClick'");
    target.layoutUninstall = Utils.castView(view, R.id.linear_uninstall_app, "field 'layoutUninstall'", LinearLayout.class);
    uninstallAppView = view;
    // DebouncingOnClickListener drops clicks that arrive before it re-enables itself, so a rapid
    // double tap does not run onLeftMenuClick twice in a row.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLeftMenuClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_ram_cleaner, "field 'layoutRamCleaner' and method 'onLeftMenuClick'");
    target.layoutRamCleaner = Utils.castView(view, R.id.linear_ram_cleaner, "field 'layoutRamCleaner'", LinearLayout.class);
    ramCleanerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLeftMenuClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_rate_us, "field 'layoutRate' and method 'onLeftMenuClick'");
    target.layoutRate = Utils.castView(view, R.id.linear_rate_us, "field 'layoutRate'", LinearLayout.class);
    rateUsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLeftMenuClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_settings_app, "field 'layoutSetting' and method 'onLeftMenuClick'");
    target.layoutSetting = Utils.castView(view, R.id.linear_settings_app, "field 'layoutSetting'", LinearLayout.class);
    settingsAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLeftMenuClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_more_app, "field 'layoutMore' and method 'onLeftMenuClick'");
    target.layoutMore = Utils.castView(view, R.id.linear_more_app, "field 'layoutMore'", LinearLayout.class);
    moreAppView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLeftMenuClick(p0);
      }
    });
    // The remaining views are only looked up and cast; the main buttons get their listener from
    // MenuUIController's constructor instead.
    target.iconUninstall = Utils.findRequiredViewAsType(source, R.id.image_uninstall, "field 'iconUninstall'", ImageView.class);
    target.iconRAM = Utils.findRequiredViewAsType(source, R.id.image_ram_cleaner, "field 'iconRAM'", ImageView.class);
    target.iconSetting = Utils.findRequiredViewAsType(source, R.id.image_settings_app, "field 'iconSetting'", ImageView.class);
    target.iconMoreApp = Utils.findRequiredViewAsType(source, R.id.image_more_app, "field 'iconMoreApp'", ImageView.class);
    target.iconRate = Utils.findRequiredViewAsType(source, R.id.image_left_rate_us, "field 'iconRate'", ImageView.class);
    target.layoutPhoto = Utils.findRequiredViewAsType(source, R.id.frame_main_photo, "field 'layoutPhoto'", FrameLayout.class);
    target.btnOverlay = Utils.findRequiredViewAsType(source, R.id.btn_active_overlay, "field 'btnOverlay'", LinearLayout.class);
    target.imgOverlay = Utils.findRequiredViewAsType(source, R.id.img_icon_fast_bolt, "field 'imgOverlay'", ImageView.class);
    target.btnRAM = Utils.findRequiredViewAsType(source, R.id.btn_optimize_ram, "field 'btnRAM'", LinearLayout.class);
    target.imgRAM = Utils.findRequiredViewAsType(source, R.id.img_icon_optimize, "field 'imgRAM'", ImageView.class);
    target.btnUninstall = Utils.findRequiredViewAsType(source, R.id.btn_easy_uninstall, "field 'btnUninstall'", LinearLayout.class);
    target.imgUninstall = Utils.findRequiredViewAsType(source, R.id.img_icon_uninstall, "field 'imgUninstall'", ImageView.class);
    target.btnSetting = Utils.findRequiredViewAsType(source, R.id.btn_setting, "field 'btnSetting'", LinearLayout.class);
    target.imgSetting = Utils.findRequiredViewAsType(source, R.id.img_icon_setting, "field 'imgSetting'", ImageView.class);
    target.btnRate = Utils.findRequiredViewAsType(source, R.id.linear_menu_rate_us, "field 'btnRate'", LinearLayout.class);
    target.imageRate = Utils.findRequiredViewAsType(source, R.id.image_rate_menu, "field 'imageRate'", ImageView.class);
    target.layoutAd = Utils.findRequiredViewAsType(source, R.id.linear_main_ads, "field 'layoutAd'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MenuUIController target = this.target;
    // Copying target into a local and nulling the field first makes a second unbind throw instead
    // of touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, controller code that reads any bound field gets null.
    target.imageMenu = null;
    target.imageAdIcon = null;
    target.layoutUninstall = null;
    target.layoutRamCleaner = null;
    target.layoutRate = null;
    target.layoutSetting = null;
    target.layoutMore = null;
    target.iconUninstall = null;
    target.iconRAM = null;
    target.iconSetting = null;
    target.iconMoreApp = null;
    target.iconRate = null;
    target.layoutPhoto = null;
    target.btnOverlay = null;
    target.imgOverlay = null;
    target.btnRAM = null;
    target.imgRAM = null;
    target.btnUninstall = null;
    target.imgUninstall = null;
    target.btnSetting = null;
    target.imgSetting = null;
    target.btnRate = null;
    target.imageRate = null;
    target.layoutAd = null;

    // Listeners are detached before the references are dropped so the rows no longer call into the
    // controller.
    uninstallAppView.setOnClickListener(null);
    uninstallAppView = null;
    ramCleanerView.setOnClickListener(null);
    ramCleanerView = null;
    rateUsView.setOnClickListener(null);
    rateUsView = null;
    settingsAppView.setOnClickListener(null);
    settingsAppView = null;
    moreAppView.setOnClickListener(null);
    moreAppView = null;
  }
}
