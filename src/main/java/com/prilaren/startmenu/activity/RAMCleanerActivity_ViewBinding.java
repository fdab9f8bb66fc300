/*
 * Wires a RAMCleanerActivity to its layout. Each bound field gets its view, found by id and cast
 * to the field's type, and the optimize frame also gets a click listener that calls onOptimizeNow.
 * The frame view is kept in a field of its own so that unbind can detach that listener later.
 * unbind undoes the whole setup once; calling it again throws.
 */
package com.prilaren.startmenu.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prilaren.startmenu.R;
import com.prilaren.startmenu.custom.ArialTextView;

public class RAMCleanerActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value means the bindings are gone.
   */
  private RAMCleanerActivity target;

  /**
   * The same view that frameOverlayButton holds, kept here so unbind can remove its listener after
   * the activity's fields are nulled.
   */
  private View view2131296341;

  @UiThread
  public RAMCleanerActivity_ViewBinding(RAMCleanerActivity target) {
    // Uses the decor view so that ids anywhere in the activity's window are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RAMCleanerActivity_ViewBinding(final RAMCleanerActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.tool_bar_ram_cleaner, "field 'toolbar'", Toolbar.class);
    // Fetched as a plain View first because it serves both the field and the click handler. The
    // description names both, so a missing id reports each use.
    view = Utils.findRequiredView(source, R.id.frame_button_optimize, "field 'frameOverlayButton' and method 'onOptimizeNow'");
    target.frameOverlayButton = Utils.castView(view, R.id.frame_button_optimize, "field 'frameOverlayButton'", FrameLayout.class);
    view2131296341 = view;
    // The debouncing listener drops repeat clicks that come in quick succession, so a double tap
    // calls onOptimizeNow once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // target is declared final so the anonymous listener can capture it.
        target.onOptimizeNow(p0);
      }
    });
    target.imageOptimizeOverlay = Utils.findRequiredViewAsType(source, R.id.image_optimize_now, "field 'imageOptimizeOverlay'", ImageView.class);
    target.imageOptimizeBkg = Utils.findRequiredViewAsType(source, R.id.image_bkg_optimize, "field 'imageOptimizeBkg'", ImageView.class);
    target.iconRAM = Utils.findRequiredViewAsType(source, R.id.image_icon_ram, "field 'iconRAM'", ImageView.class);
    target.iconCPU = Utils.findRequiredViewAsType(source, R.id.image_icon_cpu, "field 'iconCPU'", ImageView.class);
    target.iconMemory = Utils.findRequiredViewAsType(source, R.id.image_icon_memory, "field 'iconMemory'", ImageView.class);
    target.progressCPU = Utils.findRequiredViewAsType(source, R.id.progress_cpu_info, "field 'progressCPU'", ProgressBar.class);
    target.progressRAM = Utils.findRequiredViewAsType(source, R.id.progress_ram_info, "field 'progressRAM'", ProgressBar.class);
    target.progressMemory = Utils.findRequiredViewAsType(source, R.id.progress_memory_info, "field 'progressMemory'", ProgressBar.class);
    target.textRamInfo = Utils.findRequiredViewAsType(source, R.id.text_ram_info, "field 'textRamInfo'", ArialTextView.class);
    target.textRamUsedPercent = Utils.findRequiredViewAsType(source, R.id.text_ram_used, "field 'textRamUsedPercent'", ArialTextView.class);
    target.textMemoryInfo = Utils.findRequiredViewAsType(source, R.id.text_memory_info, "field 'textMemoryInfo'", ArialTextView.class);
    target.textMemoryUsed = Utils.findRequiredViewAsType(source, R.id.text_memory_used, "field 'textMemoryUsed'", ArialTextView.class);
    target.layoutAds = Utils.findRequiredViewAsType(source, R.id.frame_ram_cleaner_layout_ads, "field 'layoutAds'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RAMCleanerActivity target = this.target;
    // Guards against a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.frameOverlayButton = null;
    target.imageOptimizeOverlay = null;
    target.imageOptimizeBkg = null;
    target.iconRAM = null;
    target.iconCPU = null;
    target.iconMemory = null;
    target.progressCPU = null;
    target.progressRAM = null;
    target.progressMemory = null;
    target.textRamInfo = null;
    target.textRamUsedPercent = null;
    target.textMemoryInfo = null;
    target.textMemoryUsed = null;
    target.layoutAds = null;

    // Removing the listener drops its captured reference to target, which the view would otherwise
    // keep alive.
    view2131296341.setOnClickListener(null);
    view2131296341 = null;
  }
}
