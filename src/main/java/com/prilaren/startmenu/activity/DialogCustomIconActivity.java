/*
 * Lets the user pick an overlay icon from the app's bundled overlay assets and a border color for
 * it, shown in a live preview button. When the user confirms, it saves both choices and exports
 * the preview as a PNG. onCreate inflates and binds the views, init restores the saved icon path
 * and border from preferences and marks the matching swatch, and loadIcons fills a four-column
 * grid whose clicks come back through onItemClick. The two selection fields are the shared state:
 * swatch clicks and grid clicks update them and the preview, and only OnDone writes them to
 * preferences before closing.
 */
package com.prilaren.startmenu.activity;

import android.annotation.SuppressLint;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.prilaren.startmenu.R;
import com.prilaren.startmenu.adapter.OverlayIconAdapter;
import com.prilaren.startmenu.custom.ArialTextView;
import com.prilaren.startmenu.listener.OnRecyclerClickListener;
import com.prilaren.startmenu.utils.Lo;
import com.prilaren.startlib.utils.PrefUtils;
import com.prilaren.startmenu.utils.Utils;

/**
 * Runs in a dialog-sized window and also serves as the grid's click listener, so the adapter can
 * report which icon was picked.
 */
public class DialogCustomIconActivity extends BaseActivity implements OnRecyclerClickListener {

    private static final String TAG = "StartMenuTAG_DialogCustomIconActivity";

    /**
     * Hex strings for the six swatches, indexed like check0 to check5. Each is parsed with
     * Color.parseColor and also stored verbatim in preferences, so the string form must stay the
     * same for init to recognise a saved choice.
     */
    private static final String[] BORDER_COLOR = new String[]{
            "#FFFFFF", "#1ABC9C", "#E74C3C", "#8E44AD", "#F1C40F", "#3498DB"
    };

    @BindView(R.id.image_overlay_review)
    AppCompatImageButton imageOverlay;
    @BindView(R.id.recycler_list_icon)
    RecyclerView recyclerView;
    @BindView(R.id.text_btn_done)
    ArialTextView btnDone;
    @BindView(R.id.img_border_check_none)
    ImageView checkNone;
    @BindView(R.id.img_border_check_0)
    ImageView check0;
    @BindView(R.id.img_border_check_1)
    ImageView check1;
    @BindView(R.id.img_border_check_2)
    ImageView check2;
    @BindView(R.id.img_border_check_3)
    ImageView check3;
    @BindView(R.id.img_border_check_4)
    ImageView check4;
    @BindView(R.id.img_border_check_5)
    ImageView check5;

    /**
     * Asset URI of the icon shown in the preview, replaced from preferences in init and by grid
     * clicks.
     */
    private String currentSelectedIconPath = "";
    /**
     * Border color as a hex string: one of BORDER_COLOR, or "#00000000" when no border is chosen.
     */
    private String currentSelectedBorder = BORDER_COLOR[0];

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_custom_icon);
        // Binding must come before init, which reads every bound view.
        ButterKnife.bind(this);

        // init runs before loadIcons so the adapter receives the path restored from preferences as
        // its initial selection.
        init();
        loadIcons();
    }

    @Override
    protected void onStart() {
        super.onStart();

        DisplayMetrics dm = Utils.getDisplayMetric();
        int navigationHeight = Utils.getNavigationBarSize(this).y;
        // The dialog takes 85% of the screen width, and its height follows a 584:1177
        // width-to-height ratio minus the navigation bar. That height is then capped at 91% of
        // itself less the bar again. Example: 720 px wide with a 96 px bar gives width 612 and
        // height 612*1177/584 = 1233, minus 96 = 1137. The cap is (1137-96)*0.91 = 947, so the
        // window is 612 x 947.
        int width = (int) (dm.widthPixels * 0.85f);
        int height = width * 1177 / 584 - navigationHeight;
        int realHeight = (int) ((height - navigationHeight) * 0.91f);
        if (height > realHeight) {
            height = realHeight;
        }
        // Set in onStart, so the size is recomputed each time the activity becomes visible; the
        // transparent drawable replaces the default window background behind the layout.
        getWindow().setLayout(width, height);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @SuppressLint("RestrictedApi")
    private void init() {
        DisplayMetrics dm = Utils.getDisplayMetric();
        int w = dm.widthPixels;
        // Sizes scale from a 720 px reference width. On a 1080 px screen the preview becomes 225
        // px square, and each swatch 1080*61/720 = 91 px after integer division.
        setViewSize(imageOverlay, w * 150 / 720, w * 150 / 720);
        setViewSize(checkNone, w * 61 / 720, w * 61 / 720);
        setViewSize(check0, w * 61 / 720, w * 61 / 720);
        setViewSize(check1, w * 61 / 720, w * 61 / 720);
        setViewSize(check2, w * 61 / 720, w * 61 / 720);
        setViewSize(check3, w * 61 / 720, w * 61 / 720);
        setViewSize(check4, w * 61 / 720, w * 61 / 720);
        setViewSize(check5, w * 61 / 720, w * 61 / 720);


        // Falls back to a bundled asset URI when nothing has been saved yet.
        currentSelectedIconPath = PrefUtils.getString("OVERLAY_SELECTED", "file:///android_asset/overlay/ic_ovelray_santa_claus.png");
        currentSelectedBorder = PrefUtils.getString("BORDER_SELECTED", BORDER_COLOR[0]);

        Lo.d(TAG, "ICON PATH: " + currentSelectedIconPath);
        Lo.d(TAG, "ICON bORDER: " + currentSelectedBorder);

        Glide.with(this).load(currentSelectedIconPath).into(imageOverlay);

        // parseColor throws IllegalArgumentException for an unparseable string; every value
        // OnBorderColorClick stores does parse.
        imageOverlay.setSupportBackgroundTintList(ColorStateList.valueOf(Color.parseColor(currentSelectedBorder)));

        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setHasFixedSize(true);

        // Selects the swatch whose color matches the saved string exactly. Any other value,
        // including the "#00000000" saved for no border, falls through to checkNone. The view is
        // passed only so OnBorderColorClick can switch on its ID, and that call also reapplies the
        // tint set above.
        if (currentSelectedBorder.equals(BORDER_COLOR[0])) {
            OnBorderColorClick(check0);
        } else if (currentSelectedBorder.equals(BORDER_COLOR[1])) {
            OnBorderColorClick(check1);
        } else if (currentSelectedBorder.equals(BORDER_COLOR[2])) {
            OnBorderColorClick(check2);
        } else if (currentSelectedBorder.equals(BORDER_COLOR[3])) {
            OnBorderColorClick(check3);
        } else if (currentSelectedBorder.equals(BORDER_COLOR[4])) {
            OnBorderColorClick(check4);
        } else if (currentSelectedBorder.equals(BORDER_COLOR[5])) {
            OnBorderColorClick(check5);
        } else {
            OnBorderColorClick(checkNone);
        }
    }

    /**
     * Edits the layout params the inflated layout already gave the view. It is called from init
     * before the first layout pass, so the new size takes effect without an explicit relayout.
     */
    private void setViewSize(View v, int w, int h) {
        v.getLayoutParams().width = w;
        v.getLayoutParams().height = h;
    }

    private void loadIcons() {
        // Each file name under the overlay asset folder becomes one grid entry, and the current
        // path is handed to the adapter as the initial selection.
        String[] listIcons = Utils.listAssetFiles(this, "overlay");
        OverlayIconAdapter adapter = new OverlayIconAdapter(this, listIcons, currentSelectedIconPath);
        recyclerView.setAdapter(adapter);
    }

    @OnClick({R.id.text_btn_done})
    public void OnDone(View v) {
        // Preferences are the only place these choices persist, so closing the dialog without
        // pressing Done discards them.
        PrefUtils.putString("OVERLAY_SELECTED", currentSelectedIconPath);
        PrefUtils.putString("BORDER_SELECTED", currentSelectedBorder);

        //save overlay icon to storage
        Bitmap iconBitmap = Utils.saveViewToBitmap(imageOverlay);
        // The preview button is captured with its current icon and border tint, so the PNG matches
        // what the user saw; finish runs only after this write call returns.
        Utils.saveBitmapToPNG(iconBitmap, "mnt/sdcard/SFast/Temp/overlayicon.png");

        finish();
    }

    @SuppressLint("RestrictedApi")
    @OnClick({
            R.id.img_border_check_none,
            R.id.img_border_check_0, R.id.img_border_check_1, R.id.img_border_check_2,
            R.id.img_border_check_3, R.id.img_border_check_4, R.id.img_border_check_5
    })
    public void OnBorderColorClick(View v) {
        // Each case redraws all six swatches, unchecked except the clicked one, so at most one
        // shows as checked and none does for checkNone. It then tints the preview and records the
        // color. IDs not listed here fall to default and change nothing.
        switch (v.getId()) {
            case R.id.img_border_check_none:
                check0.setImageResource(R.drawable.border_color_0);
                check1.setImageResource(R.drawable.border_color_1);
                check2.setImageResource(R.drawable.border_color_2);
                check3.setImageResource(R.drawable.border_color_3);
                check4.setImageResource(R.drawable.border_color_4);
                check5.setImageResource(R.drawable.border_color_5);
                imageOverlay.setSupportBackgroundTintList(ColorStateList.valueOf(Color.TRANSPARENT));
                // Stored as a transparent hex string rather than a BORDER_COLOR entry, so init
                // later falls through to checkNone and the string still parses.
                currentSelectedBorder = "#00000000";
                break;
            case R.id.img_border_check_0:
                check0.setImageResource(R.drawable.border_color_0_check);
                check1.setImageResource(R.drawable.border_color_1);
                check2.setImageResource(R.drawable.border_color_2);
                check3.setImageResource(R.drawable.border_color_3);
                check4.setImageResource(R.drawable.border_color_4);
                check5.setImageResource(R.drawable.border_color_5);
                imageOverlay.setSupportBackgroundTintList(ColorStateList.valueOf(Color.parseColor(BORDER_COLOR[0])));
                currentSelectedBorder = BORDER_COLOR[0];
                break;
            case R.id.img_border_check_1:
                check0.setImageResource(R.drawable.border_color_0);
                check1.setImageResource(R.drawable.border_color_1_checked);
                check2.setImageResource(R.drawable.border_color_2);
                check3.setImageResource(R.drawable.border_color_3);
                check4.setImageResource(R.drawable.border_color_4);
                check5.setImageResource(R.drawable.border_color_5);
                imageOverlay.setSupportBackgroundTintList(ColorStateList.valueOf(Color.parseColor(BORDER_COLOR[1])));
                currentSelectedBorder = BORDER_COLOR[1];
                break;
            case R.id.img_border_check_2:
                check0.setImageResource(R.drawable.border_color_0);
                check1.setImageResource(R.drawable.border_color_1);
                check2.setImageResource(R.drawable.border_color_2_checked);
                check3.setImageResource(R.drawable.border_color_3);
                check4.setImageResource(R.drawable.border_color_4);
                check5.setImageResource(R.drawable.border_color_5);
                imageOverlay.setSupportBackgroundTintList(ColorStateList.valueOf(Color.parseColor(BORDER_COLOR[2])));
                currentSelectedBorder = BORDER_COLOR[2];
                break;
            case R.id.img_border_check_3:
                check0.setImageResource(R.drawable.border_color_0);
                check1.setImageResource(R.drawable.border_color_1);
                check2.setImageResource(R.drawable.border_color_2);
                check3.setImageResource(R.drawable.border_color_3_checked);
                check4.setImageResource(R.drawable.border_color_4);
                check5.setImageResource(R.drawable.border_color_5);
                imageOverlay.setSupportBackgroundTintList(ColorStateList.valueOf(Color.parseColor(BORDER_COLOR[3])));
                currentSelectedBorder = BORDER_COLOR[3];
                break;
            case R.id.img_border_check_4:
                check0.setImageResource(R.drawable.border_color_0);
                check1.setImageResource(R.drawable.border_color_1);
                check2.setImageResource(R.drawable.border_color_2);
                check3.setImageResource(R.drawable.border_color_3);
                check4.setImageResource(R.drawable.border_color_4_checked);
                check5.setImageResource(R.drawable.border_color_5);
                imageOverlay.setSupportBackgroundTintList(ColorStateList.valueOf(Color.parseColor(BORDER_COLOR[4])));
                currentSelectedBorder = BORDER_COLOR[4];
                break;
            case R.id.img_border_check_5:
                check0.setImageResource(R.drawable.border_color_0);
                check1.setImageResource(R.drawable.border_color_1);
                check2.setImageResource(R.drawable.border_color_2);
                check3.setImageResource(R.drawable.border_color_3);
                check4.setImageResource(R.drawable.border_color_4);
                check5.setImageResource(R.drawable.border_color_5_checked);
                imageOverlay.setSupportBackgroundTintList(ColorStateList.valueOf(Color.parseColor(BORDER_COLOR[5])));
                currentSelectedBorder = BORDER_COLOR[5];
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(int position, Object data) {
        // The cast assumes the adapter passes the icon's path as data. Only the preview and the
        // field change here; preferences wait for OnDone.
        currentSelectedIconPath = (String) data;
        Glide.with(this).load(currentSelectedIconPath).into(imageOverlay);
    }
}
