/*
 * Generated ButterKnife binder for AboutDialog. It fills the dialog's three view fields by id from
 * a root view and sets them back to null on unbind. The one-argument constructor uses the dialog
 * window's decor view as that root.
 */
package com.prilaren.startmenu.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilaren.startmenu.R;

public class AboutDialog_ViewBinding implements Unbinder {
  private AboutDialog target;

  @UiThread
  public AboutDialog_ViewBinding(AboutDialog target) {
    // The decor view holds everything the dialog set with setContentView, so all three ids are
    // searched within it.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutDialog_ViewBinding(AboutDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field in its message, when the id is not found
    // under source.
    target.appIcon = Utils.findRequiredViewAsType(source, R.id.image_about_icon, "field 'appIcon'", ImageView.class);
    target.textEmail = Utils.findRequiredViewAsType(source, R.id.text_about_email, "field 'textEmail'", TextView.class);
    target.textAboutPolicy = Utils.findRequiredViewAsType(source, R.id.text_about_policy, "field 'textAboutPolicy'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutDialog target = this.target;
    // unbind works only once. It clears target, so a second call finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.appIcon = null;
    target.textEmail = null;
    target.textAboutPolicy = null;
  }
}
