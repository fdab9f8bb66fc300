/*
 * Binds the views of one ListAppUninstallAdapter row to its ViewHolder fields and clears them
 * again. The constructor finds each required id inside source and casts it to the field's type.
 * unbind nulls target first, so a second call throws, and then nulls every field.
 */
package com.prilaren.startmenu.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilaren.startmenu.R;

public class ListAppUninstallAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ListAppUninstallAdapter.ViewHolder target;

  @UiThread
  public ListAppUninstallAdapter$ViewHolder_ViewBinding(ListAppUninstallAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The lookup searches source and its children; a missing id or wrong type fails at bind time
    // with the quoted field name.
    target.root = Utils.findRequiredViewAsType(source, R.id.linear_root_item_uninstall, "field 'root'", LinearLayout.class);
    target.appIcon = Utils.findRequiredViewAsType(source, R.id.image_uninstall_icon, "field 'appIcon'", ImageView.class);
    target.iconChecked = Utils.findRequiredViewAsType(source, R.id.relative_icon_checked, "field 'iconChecked'", RelativeLayout.class);
    target.textTitle = Utils.findRequiredViewAsType(source, R.id.text_app_title_unintall, "field 'textTitle'", TextView.class);
    target.textTimeUpdated = Utils.findRequiredViewAsType(source, R.id.text_app_time_updated, "field 'textTimeUpdated'", TextView.class);
    target.textAppSize = Utils.findRequiredViewAsType(source, R.id.text_app_size, "field 'textAppSize'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListAppUninstallAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.root = null;
    target.appIcon = null;
    target.iconChecked = null;
    target.textTitle = null;
    target.textTimeUpdated = null;
    target.textAppSize = null;
  }
}
