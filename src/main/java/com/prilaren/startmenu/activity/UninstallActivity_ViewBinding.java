/*
 * Wires an UninstallActivity's layout views into its fields and sends taps on the uninstall button
 * to OnUninstallClick. The two-argument constructor finds each required view by id inside source
 * and stores it on the target. The one-argument form uses the activity's decor view as source.
 * unbind undoes this once: it nulls the fields and detaches the click listener, and a second call
 * throws.
 */
package com.prilaren.startmenu.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prilaren.startmenu.R;

public class UninstallActivity_ViewBinding implements Unbinder {
  private UninstallActivity target;

  /**
   * Kept so unbind can still detach the click listener after the target's btnUninstall field has
   * been nulled.
   */
  private View btnUninstallView;

  @UiThread
  public UninstallActivity_ViewBinding(UninstallActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UninstallActivity_ViewBinding(final UninstallActivity target, View source) {
    this.target = target;

    target.layoutLoading = Utils.findRequiredViewAsType(source, R.id.relative_loading_app, "field 'layoutLoading'", RelativeLayout.class);
    target.recyclerListApps = Utils.findRequiredViewAsType(source, R.id.recycle_list_uninstall, "field 'recyclerListApps'", RecyclerView.class);
    View view;
    // Looked up once as a plain View so the same view can serve as both the button field and the
    // click source.
    view = Utils.findRequiredView(source, R.id.btn_uninstall_app, "field 'btnUninstall' and method 'OnUninstallClick'");
    target.btnUninstall = Utils.castView(view, R.id.btn_uninstall_app, "field 'btnUninstall'", Button.class);
    btnUninstallView = view;
    // DebouncingOnClickListener ignores further clicks until it re-arms on the main thread, so a
    // burst of taps calls OnUninstallClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnUninstallClick(p0);
      }
    });
    target.cbCheckAll = Utils.findRequiredViewAsType(source, R.id.checkbox_check_all, "field 'cbCheckAll'", CheckBox.class);
    target.layoutAds = Utils.findRequiredViewAsType(source, R.id.linear_uninstall_layout_ad, "field 'layoutAds'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UninstallActivity target = this.target;
    // target doubles as the bound flag; nulling it below makes a second unbind fail here instead
    // of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutLoading = null;
    target.recyclerListApps = null;
    target.btnUninstall = null;
    target.cbCheckAll = null;
    target.layoutAds = null;

    btnUninstallView.setOnClickListener(null);
    btnUninstallView = null;
  }
}
