/*
 * Drives the main start-menu screen of MainActivity. It binds the activity's views, scales them
 * against a 720x1280 reference layout, starts a looping pulse on the menu icon, and wires clicks
 * to navigation, tracking and ads. The five main buttons arrive through onClick, and the left-menu
 * rows through onLeftMenuClick via the binding class. Before any full-screen ad is shown, the
 * handler records its destination in fullType, and the full-ad callback registered in init reads
 * it when the ad closes to finish that navigation. The banner callback toggles the rate panel so
 * it fills the space when no banner shows.
 */
package com.prilaren.startmenu.component;

import android.animation.Animator;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.privoza.firebasetrackerlib.FirebaseUtils;
import com.privoza.firebasetrackerlib.TrackActions;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdSize;
import com.prilaren.startlib.utils.AppUtils;
import com.prilaren.startmenu.R;
import com.prilaren.startmenu.activity.MainActivity;
import com.prilaren.startmenu.listener.AdCallbackListener;
import com.prilaren.startmenu.utils.Lo;
import com.prilaren.startmenu.utils.To;
import com.prilaren.startmenu.utils.Utils;

public class MenuUIController implements View.OnClickListener {
	private final static String TAG = "StartMenuTAG_" + MenuUIController.class.getSimpleName();
	/**
	 * These fields are package-private rather than private so the binding class in this package
	 * can assign and clear them.
	 */
	@BindView(R.id.image_menu_left)
	ImageView imageMenu;
	@BindView(R.id.image_ad_icon)
	ImageView imageAdIcon;
	@BindView(R.id.linear_uninstall_app)
	LinearLayout layoutUninstall;
	@BindView(R.id.linear_ram_cleaner)
	LinearLayout layoutRamCleaner;
	@BindView(R.id.linear_rate_us)
	LinearLayout layoutRate;
	@BindView(R.id.linear_settings_app)
	LinearLayout layoutSetting;
	@BindView(R.id.linear_more_app)
	LinearLayout layoutMore;
	@BindView(R.id.image_uninstall)
	ImageView iconUninstall;
	@BindView(R.id.image_ram_cleaner)
	ImageView iconRAM;
	@BindView(R.id.image_settings_app)
	ImageView iconSetting;
	@BindView(R.id.image_more_app)
	ImageView iconMoreApp;
	@BindView(R.id.image_left_rate_us)
	ImageView iconRate;
	@BindView(R.id.frame_main_photo)
	FrameLayout layoutPhoto;
	@BindView(R.id.btn_active_overlay)
	LinearLayout btnOverlay;
	@BindView(R.id.img_icon_fast_bolt)
	ImageView imgOverlay;
	@BindView(R.id.btn_optimize_ram)
	LinearLayout btnRAM;
	@BindView(R.id.img_icon_optimize)
	ImageView imgRAM;
	@BindView(R.id.btn_easy_uninstall)
	LinearLayout btnUninstall;
	@BindView(R.id.img_icon_uninstall)
	ImageView imgUninstall;
	@BindView(R.id.btn_setting)
	LinearLayout btnSetting;
	@BindView(R.id.img_icon_setting)
	ImageView imgSetting;
	@BindView(R.id.linear_menu_rate_us)
	LinearLayout btnRate;
	@BindView(R.id.image_rate_menu)
	ImageView imageRate;
	@BindView(R.id.linear_main_ads)
	LinearLayout layoutAd;
	/**
	 * Target scale of the current imageMenu animation step; animForButtonMenu flips it between 0.9
	 * and 1.08 and uses its value to pick the next step.
	 */
	private float scaleSize = 1.0f;
	private FirebaseUtils firebaseUtils;
	private boolean isLoadAdFullError = false;

	private MainActivity mActivity;
	/**
	 * Destination the pending full-screen ad stands in front of; it is set before every
	 * showFullAds call and read in onAdClosed, where NONE and TOP_ICON_AD lead nowhere.
	 */
	private FullAd fullType = FullAd.NONE;

	public enum FullAd {
		NONE,
		TOP_ICON_AD,
		MENU_UNINSTALl,
		LEFT_UNINSTALL,
		LEFT_RAM
	}

	private MenuUIController(MainActivity activity) {
		mActivity = activity;
		firebaseUtils = FirebaseUtils.getInstance(mActivity);
		ButterKnife.bind(MenuUIController.this, mActivity.getWindow().getDecorView());
		init();
		imageMenu.setOnClickListener(this);
		imageAdIcon.setOnClickListener(this);
		btnOverlay.setOnClickListener(this);
		btnSetting.setOnClickListener(this);
		btnRAM.setOnClickListener(this);
		btnUninstall.setOnClickListener(this);
		btnRate.setOnClickListener(this);
	}

	/**
	 * The activity's window must already hold the inflated layout, because binding searches its
	 * decor view.
	 */
	public static MenuUIController handler(MainActivity activity) {
		return new MenuUIController(activity);
	}


	/**
	 * Sizes every view in pixels of a 720x1280 reference design, scaled by screen width or, for
	 * the button rows, by usable height. It then starts the icon animation and registers both ad
	 * callbacks.
	 */
	private void init() {
		DisplayMetrics dm = Utils.getDisplayMetric();
		int width = dm.widthPixels;
		int navigateBarHeight = Utils.getNavigationBarSize(mActivity).y;
		int navigateBarMargin = 0;
		// An 8dp margin is reserved only when a navigation bar is reported. For example,
		// heightPixels 1920, a bar of 144 and density 3 give a margin of 24.
		if (navigateBarHeight > 0) {
			navigateBarMargin = (int) Utils.convertDpToPixel(8.0f, mActivity);
		} else {
			navigateBarMargin = 0;
		}
		Lo.e(TAG, "NAVI: [" + navigateBarHeight + "][" + navigateBarMargin + "]");
		// Usable height for the button rows; with the numbers above it is 1920 - (24 + 144) =
		// 1752.
		int height = (dm.heightPixels - (navigateBarMargin + navigateBarHeight));
		// Size for Menu Left
		setSize(iconMoreApp, 86 * width / 720, 80 * (86 * width / 720) / 86);
		// Icons keep the reference 86x80 ratio. On a 1080-pixel-wide screen the width is
		// 86*1080/720 = 129 and the height 80*129/86 = 120, with integer division truncating each
		// step.
		setSize(iconRAM, 86 * width / 720, 80 * (86 * width / 720) / 86);
		setSize(iconRate, 86 * width / 720, 80 * (86 * width / 720) / 86);
		setSize(iconSetting, 86 * width / 720, 80 * (86 * width / 720) / 86);
		setSize(iconUninstall, 86 * width / 720, 80 * (86 * width / 720) / 86);
		// Square 55-pixel reference size; a 1080-pixel width gives 82, the 82.5 truncated.
		setSize(imageMenu, 55 * width / 720, 55 * width / 720);
		setSize(imageAdIcon, 55 * width / 720, 55 * width / 720);

		//Size for container main photo
		setSize(layoutPhoto, width, 347 * width / 720);

		// Size for Rate Button content
		setSize(imageRate, 663 * width / 720, 336 * (663 * width / 720) / 663);

		// Size for Container Button
		setSize(btnOverlay, ViewGroup.LayoutParams.MATCH_PARENT, 140 * height / 1280);
		// Each main button row is 140/1280 of the usable height, e.g. 140*1752/1280 = 191, and
		// fills the parent's width.
		setSize(btnRAM, ViewGroup.LayoutParams.MATCH_PARENT, 140 * height / 1280);
		setSize(btnUninstall, ViewGroup.LayoutParams.MATCH_PARENT, 140 * height / 1280);
		setSize(btnSetting, ViewGroup.LayoutParams.MATCH_PARENT, 140 * height / 1280);

		// The ad icon is loaded as an animated GIF.
		Glide.with(mActivity).load(R.drawable.icon_ad).asGif().into(imageAdIcon);

		// Animation for Menu Left Button
		animForButtonMenu();

		// Full-screen ad callback. onAdClosed resumes the navigation recorded in fullType, so a
		// click that showed an ad reaches its screen only after the ad closes.
		mActivity.loadFullAds(true, new AdCallbackListener() {
			@Override
			public void onAdLoaded() {
				isLoadAdFullError = false;
				super.onAdLoaded();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				isLoadAdFullError = true;
				super.onAdFailedToLoad(errorCode);
			}

			@Override
			public void onAdClosed() {
				super.onAdClosed();
				switch (fullType){
					case MENU_UNINSTALl:
						gotoUninstall();
						break;
					case LEFT_UNINSTALL:
						gotoLeftMenuUninstall();
						break;
					case LEFT_RAM:
						gotoLeftMenuRAM();
						break;
				}
			}
		});
		// The rate panel hides while a banner has loaded or opened and shows again if loading
		// fails, so it takes the ad's place.
		AdCallbackListener callback = new AdCallbackListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				btnRate.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAdOpen() {
				super.onAdOpen();
				btnRate.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				btnRate.setVisibility(View.VISIBLE);
			}
		};
		// Debug mode requests a test banner; both branches fill layoutAd with a medium rectangle.
		if (mActivity.isDebugMode()){
			mActivity.showBannerTest(mActivity, layoutAd, AdSize.MEDIUM_RECTANGLE, callback);
		}else {
			mActivity.showBanner(mActivity, layoutAd, AdSize.MEDIUM_RECTANGLE, callback);
		}
	}

	// Function for aspect view with device screen
	private void setSize(View v, int w, int h) {
		// Changes the existing LayoutParams in place, so v must already have them from inflation.
		// w may also be a constant such as MATCH_PARENT.
		v.getLayoutParams().width = w;
		v.getLayoutParams().height = h;
	}

	// Function for animation image: image menu
	private void animForButtonMenu() {
		// Endless two-step pulse: shrink to 0.9 in 300 ms, grow to 1.08 in 800 ms, then call
		// itself to start over.
		scaleSize = 0.9f;
		imageMenu.animate()
				.setInterpolator(new LinearInterpolator())
				.scaleX(scaleSize)
				.scaleY(scaleSize)
				.setDuration(300)
				.setListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
					}

					@Override
					public void onAnimationEnd(Animator animation) {
						// The listener is removed before the next step starts and then reattached
						// to it, so the next step is chained from a single listener.
						imageMenu.animate().setListener(null);
						// The equality holds because scaleSize was assigned the same 0.9f literal;
						// any other value means the grow step just finished.
						if (scaleSize == 0.9f) {
							scaleSize = 1.08f;
							imageMenu.animate()
									.setInterpolator(new LinearInterpolator())
									.scaleX(scaleSize)
									.scaleY(scaleSize)
									.setDuration(800)
									.setListener(this);
						} else {
							animForButtonMenu();
						}
					}

					@Override
					public void onAnimationCancel(Animator animation) {
					}

					@Override
					public void onAnimationRepeat(Animator animation) {
						Lo.d(TAG, "onAnimationRepeat");
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Handles only the five buttons registered in the constructor; other ids are ignored.
		switch (v.getId()) {
			case R.id.image_menu_left:
				openMenuLeft();
				break;
			case R.id.image_ad_icon:
				fullType = FullAd.TOP_ICON_AD;
				showAds();
				break;
			case R.id.btn_optimize_ram:
				gotoOptimizeRAM();
				break;
			case R.id.btn_active_overlay:
				activeOverlayButton();
				break;
			case R.id.btn_easy_uninstall:
				fullType = FullAd.MENU_UNINSTALl;
				// The ad is shown only when getRandomIndex returns 0 and a full ad is loaded, and
				// gotoUninstall then waits for onAdClosed. Otherwise the screen opens at once.
				int random = AppUtils.getRandomIndex(0, 1);
				if (random == 0 && mActivity.isAdLoaded()){
					mActivity.showFullAds();
				}else {
					gotoUninstall();
				}
				break;
			case R.id.btn_setting:
				gotoSettings();
				break;
			case R.id.linear_menu_rate_us:
				gotoRate();
				break;
		}
	}

	@OnClick({R.id.linear_uninstall_app, R.id.linear_ram_cleaner, R.id.linear_rate_us, R.id.linear_settings_app, R.id.linear_more_app})
	void onLeftMenuClick(View v) {
		// The RAM and uninstall rows show a loaded full ad first, without the random check, and
		// defer navigation to onAdClosed via fullType. The other rows track and navigate
		// immediately.
		switch (v.getId()) {
			case R.id.linear_ram_cleaner:
				fullType = FullAd.LEFT_RAM;
				if (mActivity.isAdLoaded()){
					mActivity.showFullAds();
				}else {
					gotoLeftMenuRAM();
				}
				break;
			case R.id.linear_rate_us:
				if(firebaseUtils != null){
					firebaseUtils.setAction(TrackActions.LEFT_RATE_US, null);
				}
				mActivity.goRateUs();
				break;
			case R.id.linear_settings_app:
				if(firebaseUtils != null){
					firebaseUtils.setAction(TrackActions.LEFT_SETTINGS, null);
				}
				mActivity.gotoSettingScreen();
				break;
			case R.id.linear_more_app:
				if(firebaseUtils != null){
					firebaseUtils.setAction(TrackActions.LEFT_MORE_APPS, null);
				}
				mActivity.goMoreApp();
				break;
			case R.id.linear_uninstall_app:
				fullType = FullAd.LEFT_UNINSTALL;
				if (mActivity.isAdLoaded()){
					mActivity.showFullAds();
				}else {
					gotoLeftMenuUninstall();
				}
				break;
		}
	}

	/**
	 * The left-menu and main-button variants open the same screen and differ only in the tracked
	 * action, which keeps the click source distinguishable.
	 */
	private void gotoLeftMenuUninstall() {
		if(firebaseUtils != null){
			firebaseUtils.setAction(TrackActions.LEFT_EASY_UNINSTALL, null);
		}
		mActivity.gotoUninstallScreen();
	}

	private void gotoUninstall() {
		if(firebaseUtils != null){
			firebaseUtils.setAction(TrackActions.CLICK_EASY_UNINSTALL, null);
		}
		mActivity.gotoUninstallScreen();
	}

	private void gotoLeftMenuRAM() {
		if(firebaseUtils != null){
			firebaseUtils.setAction(TrackActions.LEFT_OPTIMIZE_RAM, null);
		}
		mActivity.gotoRamCleanerScreen();
	}

	private void gotoOptimizeRAM() {
		if(firebaseUtils != null){
			firebaseUtils.setAction(TrackActions.CLICK_OPTIMIZE_RAM, null);
		}
		mActivity.gotoRamCleanerScreen();
	}

	// Show Ads
	private void showAds() {
		// The top icon only shows an ad, and with fullType TOP_ICON_AD nothing follows when it
		// closes. With no ad loaded, To.show is called with "NO AD".
		if(firebaseUtils != null){
			firebaseUtils.setAction(TrackActions.CLICK_SHOW_ADS, null);
		}
		if (mActivity.isAdLoaded()) {
			mActivity.showFullAds();
		} else {
			To.show("NO AD");
		}
	}

	// Open Menu Left
	private void openMenuLeft() {
		mActivity.toggleMenuLeft();
	}

	// Active Overlay Button
	private void activeOverlayButton() {
		if(firebaseUtils != null){
			firebaseUtils.setAction(TrackActions.CLICK_ACTIVE_OVERLAY, null);
		}
		mActivity.onStartOverlayClick();
	}

	// Go to Settings screen
	private void gotoSettings() {
		// Unlike the left-menu settings row, this path records no tracking action.
		mActivity.gotoSettingScreen();
	}

	// Go to Rate Us
	private void gotoRate() {
		if(firebaseUtils != null){
			firebaseUtils.setAction(TrackActions.CLICK_RATE_US, null);
		}
		mActivity.goRateUs();
	}
}
