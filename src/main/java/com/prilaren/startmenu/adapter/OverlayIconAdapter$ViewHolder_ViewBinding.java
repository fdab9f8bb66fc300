/*
 * Binds the overlay-icon row holder's two image views to views found by id under the source view,
 * and nulls them again on unbind.
 */
package com.prilaren.startmenu.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilaren.startmenu.R;

public class OverlayIconAdapter$ViewHolder_ViewBinding implements Unbinder {
  private OverlayIconAdapter.ViewHolder target;

  @UiThread
  public OverlayIconAdapter$ViewHolder_ViewBinding(OverlayIconAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup fails at bind time if the layout lacks that id or the view is not an ImageView,
    // so a renamed layout id breaks here, not later.
    target.imgOverlay = Utils.findRequiredViewAsType(source, R.id.image_icon_overlay, "field 'imgOverlay'", ImageView.class);
    target.imgCheck = Utils.findRequiredViewAsType(source, R.id.image_overlay_check, "field 'imgCheck'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OverlayIconAdapter.ViewHolder target = this.target;
    // Only one unbind is allowed: the target is cleared first, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgOverlay = null;
    target.imgCheck = null;
  }
}
