/*
 * Binds the views of one ListAppAdapter row to its ViewHolder fields and clears them again. The
 * constructor looks up each required id inside the row view source and casts it to the field's
 * type. unbind nulls the stored target first, so a second call throws, and then nulls every field.
 * ListAppAdapter.ViewHolder reaches this class through ButterKnife.bind.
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

public class ListAppAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ListAppAdapter.ViewHolder target;

  @UiThread
  public ListAppAdapter$ViewHolder_ViewBinding(ListAppAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup fails with the quoted field name if the row layout lacks the id or the view has
    // a different type.
    target.layoutApp = Utils.findRequiredViewAsType(source, R.id.linear_app_info, "field 'layoutApp'", LinearLayout.class);
    target.imageAppIcon = Utils.findRequiredViewAsType(source, R.id.image_app_icon, "field 'imageAppIcon'", ImageView.class);
    target.textAppTitle = Utils.findRequiredViewAsType(source, R.id.text_app_title, "field 'textAppTitle'", ArialTextView.class);
    target.layoutCtxMenu = Utils.findRequiredViewAsType(source, R.id.relative_ctx_menu, "field 'layoutCtxMenu'", LinearLayout.class);
    target.imbSticky = Utils.findRequiredViewAsType(source, R.id.image_btn_sticky, "field 'imbSticky'", ImageView.class);
    target.layoutSticky = Utils.findRequiredViewAsType(source, R.id.relative_sticky, "field 'layoutSticky'", LinearLayout.class);
    target.imbMore = Utils.findRequiredViewAsType(source, R.id.image_btn_context_menu, "field 'imbMore'", ImageView.class);
    // divide is taken as a plain View with no cast, since the holder only sets its background
    // color.
    target.divide = Utils.findRequiredView(source, R.id.view_list_app_divide, "field 'divide'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ListAppAdapter.ViewHolder target = this.target;
    // A null target means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutApp = null;
    target.imageAppIcon = null;
    target.textAppTitle = null;
    target.layoutCtxMenu = null;
    target.imbSticky = null;
    target.layoutSticky = null;
    target.imbMore = null;
    target.divide = null;
  }
}
