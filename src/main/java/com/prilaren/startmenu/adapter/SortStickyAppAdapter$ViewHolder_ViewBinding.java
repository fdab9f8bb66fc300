/*
 * Binds the sort row holder's root layout, icon, title and divider to views found by id under the
 * source view, and nulls them on unbind.
 */
package com.prilaren.startmenu.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilaren.startmenu.R;
import com.prilaren.startmenu.custom.ArialTextView;

public class SortStickyAppAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SortStickyAppAdapter.ViewHolder target;

  @UiThread
  public SortStickyAppAdapter$ViewHolder_ViewBinding(SortStickyAppAdapter.ViewHolder target, View source) {
    this.target = target;

    target.layoutIconSort = Utils.findRequiredViewAsType(source, R.id.linear_root_icon_sort, "field 'layoutIconSort'", LinearLayout.class);
    target.imageAppIcon = Utils.findRequiredViewAsType(source, R.id.image_sort_app_icon, "field 'imageAppIcon'", ImageView.class);
    target.textAppTitle = Utils.findRequiredViewAsType(source, R.id.text_sort_app_title, "field 'textAppTitle'", ArialTextView.class);
    // The divider is looked up as a plain View with no type check, unlike the three typed lookups
    // above it.
    target.divide = Utils.findRequiredView(source, R.id.view_sort_app_divide, "field 'divide'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SortStickyAppAdapter.ViewHolder target = this.target;
    // Only one unbind is allowed: the target is cleared before the fields, so a second call throws
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutIconSort = null;
    target.imageAppIcon = null;
    target.textAppTitle = null;
    target.divide = null;
  }
}
