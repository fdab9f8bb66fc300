/*
 * Connects DialogCustomIconActivity's annotated fields to the views under a given root and routes
 * their clicks to the activity's handlers. The constructor looks up each view by ID and casts it
 * to the field's type. For the Done button and the seven border swatches, it installs a
 * DebouncingOnClickListener that forwards to OnDone or OnBorderColorClick. Each clickable view is
 * also kept in a field so unbind can strip its listener, and unbind then clears every activity
 * field and may run only once.
 */
package com.prilaren.startmenu.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prilaren.startmenu.R;
import com.prilaren.startmenu.custom.ArialTextView;

public class DialogCustomIconActivity_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; null marks the binding as already released.
   */
  private DialogCustomIconActivity target;

  /**
   * The Done button, kept so unbind can detach its click listener.
   */
  private View view2131296527;

  /**
   * The no-border swatch, kept for the same reason.
   */
  private View view2131296396;

  /**
   * This field and the next five hold swatches check0 to check5, in that order.
   */
  private View view2131296390;

  private View view2131296391;

  private View view2131296392;

  private View view2131296393;

  private View view2131296394;

  private View view2131296395;

  @UiThread
  public DialogCustomIconActivity_ViewBinding(DialogCustomIconActivity target) {
    // Uses the window's decor view as the root, so any view in the activity's content can be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DialogCustomIconActivity_ViewBinding(final DialogCustomIconActivity target, View source) {
    this.target = target;

    View view;
    // Fields with no click handler are only looked up and cast. The string names the field in the
    // error raised when the view is missing or of another type.
    target.imageOverlay = Utils.findRequiredViewAsType(source, R.id.image_overlay_review, "field 'imageOverlay'", AppCompatImageButton.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_list_icon, "field 'recyclerView'", RecyclerView.class);
    // Looked up as a plain View first, so the same reference can be cast into the field and also
    // receive the listener.
    view = Utils.findRequiredView(source, R.id.text_btn_done, "field 'btnDone' and method 'OnDone'");
    target.btnDone = Utils.castView(view, R.id.text_btn_done, "field 'btnDone'", ArialTextView.class);
    view2131296527 = view;
    // The debouncing listener drops a rapid second click, so a quick double tap does not run
    // OnDone twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnDone(p0);
      }
    });
    // All seven swatches share OnBorderColorClick, which tells them apart by the clicked view's
    // ID.
    view = Utils.findRequiredView(source, R.id.img_border_check_none, "field 'checkNone' and method 'OnBorderColorClick'");
    target.checkNone = Utils.castView(view, R.id.img_border_check_none, "field 'checkNone'", ImageView.class);
    view2131296396 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnBorderColorClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_border_check_0, "field 'check0' and method 'OnBorderColorClick'");
    target.check0 = Utils.castView(view, R.id.img_border_check_0, "field 'check0'", ImageView.class);
    view2131296390 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnBorderColorClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_border_check_1, "field 'check1' and method 'OnBorderColorClick'");
    target.check1 = Utils.castView(view, R.id.img_border_check_1, "field 'check1'", ImageView.class);
    view2131296391 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnBorderColorClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_border_check_2, "field 'check2' and method 'OnBorderColorClick'");
    target.check2 = Utils.castView(view, R.id.img_border_check_2, "field 'check2'", ImageView.class);
    view2131296392 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnBorderColorClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_border_check_3, "field 'check3' and method 'OnBorderColorClick'");
    target.check3 = Utils.castView(view, R.id.img_border_check_3, "field 'check3'", ImageView.class);
    view2131296393 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnBorderColorClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_border_check_4, "field 'check4' and method 'OnBorderColorClick'");
    target.check4 = Utils.castView(view, R.id.img_border_check_4, "field 'check4'", ImageView.class);
    view2131296394 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnBorderColorClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_border_check_5, "field 'check5' and method 'OnBorderColorClick'");
    target.check5 = Utils.castView(view, R.id.img_border_check_5, "field 'check5'", ImageView.class);
    view2131296395 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnBorderColorClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DialogCustomIconActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.imageOverlay = null;
    target.recyclerView = null;
    target.btnDone = null;
    target.checkNone = null;
    target.check0 = null;
    target.check1 = null;
    target.check2 = null;
    target.check3 = null;
    target.check4 = null;
    target.check5 = null;

    // Removing the listeners means the views no longer hold callbacks that point back at the
    // activity.
    view2131296527.setOnClickListener(null);
    view2131296527 = null;
    view2131296396.setOnClickListener(null);
    view2131296396 = null;
    view2131296390.setOnClickListener(null);
    view2131296390 = null;
    view2131296391.setOnClickListener(null);
    view2131296391 = null;
    view2131296392.setOnClickListener(null);
    view2131296392 = null;
    view2131296393.setOnClickListener(null);
    view2131296393 = null;
    view2131296394.setOnClickListener(null);
    view2131296394 = null;
    view2131296395.setOnClickListener(null);
    view2131296395 = null;
  }
}
