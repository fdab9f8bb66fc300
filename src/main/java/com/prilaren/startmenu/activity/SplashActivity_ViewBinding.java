/*
 * Butter Knife binding for SplashActivity. It writes the slogan ImageView into the activity's
 * field on construction, and unbind clears that field once.
 */
package com.prilaren.startmenu.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.prilaren.startmenu.R;

/**
 * Binds SplashActivity's slogan image from the layout and clears it again on unbind.
 */
public class SplashActivity_ViewBinding implements Unbinder {
  private SplashActivity target;

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target) {
    // The one-argument form searches the window's whole decor view for the slogan image.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SplashActivity_ViewBinding(SplashActivity target, View source) {
    this.target = target;

    // This throws if no view with this id exists or if the view is not an ImageView, and the
    // quoted field name goes into the error message.
    target.imageSlogan = Utils.findRequiredViewAsType(source, R.id.image_splash_slogan, "field 'imageSlogan'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SplashActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the field, so a second call fails at the null check above.
    this.target = null;

    target.imageSlogan = null;
  }
}
