/*
 * Settings screen built from a preference XML. Taps on rows are routed by key to actions: system
 * permission screens, runtime permission requests, other activities, the about dialog and the
 * feedback sender. The permission switches mirror the current grant state. They are set at
 * creation, refreshed on each resume after the first pause, and set again from activity and
 * permission results, which are matched by request code. Before the custom icon or sort screen
 * opens, the overlay button is hidden or the overlay service stopped. A nested item decoration
 * draws a divider under each list row.
 */
package com.prilaren.startmenu.fragments;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceCategory;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.SwitchPreferenceCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.privoza.firebasetrackerlib.FirebaseUtils;
import com.privoza.firebasetrackerlib.TrackActions;
import com.prilaren.startmenu.R;
import com.prilaren.startmenu.activity.DialogCustomIconActivity;
import com.prilaren.startmenu.activity.SortListStickyActivity;
import com.prilaren.startmenu.dialog.AboutDialog;
import com.prilaren.startmenu.service.ServicePasser;
import com.prilaren.startmenu.service.StartMenuTopService;
import com.prilaren.startmenu.utils.Lo;
import com.prilaren.startmenu.utils.PermissionUtils;
import com.prilaren.startmenu.utils.ShareUtils;
import com.prilaren.startmenu.utils.Utils;

public class SettingsFragment extends PreferenceFragmentCompat {

    private final static String TAG = "StartMenuTAG_SettingsFragment";
    /**
     * These keys must equal the android:key values in preferences_setting; both
     * onPreferenceTreeClick and the switch updates look rows up by them.
     */
    private final static String KEY_SETTING_FEEDBACK = "SETTING_FEEDBACK";
    private final static String KEY_SETTING_RATE_US = "SETTING_RATE_US";
    private final static String KEY_SETTING_ABOUT = "SETTING_ABOUT_SCREEN";
    private final static String KEY_SETTING_CUSTOM_ICON = "SETTING_CUSTOM_OVERLAY_ICON";
    private final static String KEY_SETTING_SORT = "SETTING_SORT_STICKY_APP";
    private final static String KEY_CATEGORY_PERMISSION = "SETTING_CATEGORY_PERMISSION";
    private final static String KEY_PERMISSION_OVERLAY = "SETTING_ALLOW_OVERLAY_PERMISSION";
    private final static String KEY_PERMISSION_CAMERA = "SETTING_ALLOW_CAMERA_PERMISSION";
    private final static String KEY_PERMISSION_STORAGE = "SETTING_ALLOW_WRITE_PERMISSION";
    private final static String KEY_PERMISSION_USAGE_STATS = "SETTING_GET_APP_RUNNING_PERMISSION";

    /**
     * Package passed to the overlay and app-details screens, the store page and the usage-access
     * check.
     */
    private final static String PKG_NAME = "com.prilaren.startmenu.fastlaunch";
    /**
     * Boolean extra that hideOverlayButton sends to ServicePasser, set to true.
     */
    private final static String HIDE_OVERLAY_BUTTON_INDICATOR = "HIDE_OVERLAY_BUTTON";
    /**
     * Request codes must differ so the result callbacks can tell requests apart. Support fragments
     * accept only codes in the lower 16 bits (up to 65535), and all five fit.
     */
    private final static int REQUEST_OVERLAY_PERMISSION_CODE = 11111;
    private final static int REQUEST_OPEN_FLASH_PERMISSION_CODE = 22222;
    private final static int REQUEST_PERMISSION_WRITE_EX_CODE = 33333;
    private final static int REQUEST_USAGE_STATS_PERMISSION_CODE = 4444;
    private final static int REQUEST_CUSTOM_ICON_WRITE_EX_CODE = 33334;

    /**
     * Set in onAttach. That runs before onCreate calls onCreatePreferences, which reads
     * permissionUtils through updatePermissionSwitches.
     */
    private PermissionUtils permissionUtils;
    private FirebaseUtils firebaseUtils;

    /**
     * Set to true on the first onPause and never reset. So onResume skips only the first resume,
     * which comes right after onCreatePreferences has set the switches.
     */
    private boolean isPause = false;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        permissionUtils = PermissionUtils.getInstance();
        firebaseUtils = FirebaseUtils.getInstance(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The XML must be loaded before setDisablePermissionPreference looks up its rows by key.
        addPreferencesFromResource(R.xml.preferences_setting);
        setDisablePermissionPreference();
    }

    /**
     * Returns true only for the four permission rows. The other keyed rows run their action but
     * still return false, which leaves the framework's default click handling in place.
     */
    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        boolean isHandled = false;
        String key = preference.getKey();
        // A row with no key does nothing here and reports unhandled.
        if (!TextUtils.isEmpty(key)) {
            switch (key) {
                case KEY_PERMISSION_OVERLAY:
                    isHandled = true;
                    toggleOverlayPermission();
                    break;
                case KEY_PERMISSION_CAMERA:
                    isHandled = true;
                    toggleCamera();
                    break;
                case KEY_PERMISSION_STORAGE:
                    isHandled = true;
                    toggleStorage();
                    break;
                case KEY_PERMISSION_USAGE_STATS:
                    isHandled = true;
                    toggleUsageStats();
                    break;
                case KEY_SETTING_CUSTOM_ICON:
                    // When firebaseUtils is null, tracking is skipped but the action below still
                    // runs; the same holds for the other tracked rows.
                    if (firebaseUtils != null) {
                        firebaseUtils.setAction(TrackActions.SETTING_CUSTOM_OVERLAY_ICON, null);
                    }
                    showCustomIconDialog();
                    break;
                case KEY_SETTING_RATE_US:
                    if (firebaseUtils != null) {
                        firebaseUtils.setAction(TrackActions.SETTINGS_RATE_US, null);
                    }
                    rateApp();
                    break;
                case KEY_SETTING_FEEDBACK:
                    feedback();
                    break;
                case KEY_SETTING_ABOUT:
                    about();
                    break;
                case KEY_SETTING_SORT:
                    if (firebaseUtils != null) {
                        firebaseUtils.setAction(TrackActions.SETTING_SORT_ITEMS, null);
                    }
                    gotoSortSticky();
                    break;
                default:
                    break;
            }
        }
        return isHandled;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Removing the built-in divider leaves the decoration added below as the only one.
        // Clearing the padding lets rows and dividers reach the list edges.
        setDivider(null);
        getListView().setPadding(0, 0, 0, 0);
        DividerItemDecoration divider = new DividerItemDecoration(getContext(), R.drawable.setting_divide);
        getListView().addItemDecoration(divider);
    }

    private void setDisablePermissionPreference() {
        // Below API 23 the whole permission category is removed and the method returns without
        // updating switches.
        if (Utils.getCurrentSdkVersion() < Build.VERSION_CODES.M) {
            PreferenceCategory permissionCategory = (PreferenceCategory) findPreference(KEY_CATEGORY_PERMISSION);
            // If the category is not found, the method carries on. updatePermissionSwitches then
            // does nothing below API 23.
            if (permissionCategory != null) {
                getPreferenceScreen().removePreference(permissionCategory);
                return;
            }
        }
        // The usage-access switch is hidden below API 24, and updatePermissionSwitches reads it
        // only from 24 up.
        if (Utils.getCurrentSdkVersion() < Build.VERSION_CODES.N) {
            SwitchPreferenceCompat usage = (SwitchPreferenceCompat) findPreference(KEY_PERMISSION_USAGE_STATS);
            if (usage != null) {
                findPreference(KEY_PERMISSION_USAGE_STATS).setVisible(false);
            }
        }
        updatePermissionSwitches();
    }

    private void gotoSortSticky() {
        // The overlay button is hidden before the sort screen opens.
        hideOverlayButton();
        Intent sort = new Intent(getContext(), SortListStickyActivity.class);
        startActivity(sort);
    }

    private void hideOverlayButton() {
        // The || short-circuits, so Settings.canDrawOverlays, which needs API 23, is never called
        // on older versions. There the service is started without a check. From API 23 it starts
        // only while drawing over apps is allowed.
        if (Utils.getCurrentSdkVersion() < Build.VERSION_CODES.M || Settings.canDrawOverlays(getContext())) {
            Intent intent = new Intent(getActivity(), ServicePasser.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(HIDE_OVERLAY_BUTTON_INDICATOR, true);
            getActivity().startService(intent);
        }
    }

    /**
     * Reads each grant from the system and pushes it into the matching switch. Below API 23
     * nothing changes. The usage-access switch is read only from API 24, the same level below
     * which it is hidden.
     */
    private void updatePermissionSwitches() {
        if (Utils.getCurrentSdkVersion() >= Build.VERSION_CODES.M) {
            boolean isOverlay = Settings.canDrawOverlays(getContext());
            setCheck(KEY_PERMISSION_OVERLAY, isOverlay);
            boolean isWritable = permissionUtils.isPermissionAllow(getContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            setCheck(KEY_PERMISSION_STORAGE, isWritable);
            boolean isTurnOnFlash = permissionUtils.isPermissionAllow(getContext(), Manifest.permission.CAMERA);
            setCheck(KEY_PERMISSION_CAMERA, isTurnOnFlash);
            if (Utils.getCurrentSdkVersion() >= Build.VERSION_CODES.N) {
                boolean hasUsageAccess = hasUsageStatsPermission();
                setCheck(KEY_PERMISSION_USAGE_STATS, hasUsageAccess);
            }
        }
    }

    /**
     * Rows not on the screen are skipped, for example after the permission category has been
     * removed, because findPreference then returns null.
     */
    private void setCheck(String key, boolean isCheck) {
        SwitchPreferenceCompat switchPref = (SwitchPreferenceCompat) findPreference(key);
        if (switchPref != null) {
            switchPref.setChecked(isCheck);
        }
    }

    /**
     * Opens the system overlay screen for PKG_NAME. onActivityResult then re-reads the grant for
     * REQUEST_OVERLAY_PERMISSION_CODE, so the switch never depends on what this screen returns.
     */
    private void toggleOverlayPermission() {
        Intent overlay = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + PKG_NAME));
        startActivityForResult(overlay, REQUEST_OVERLAY_PERMISSION_CODE);
    }

    /**
     * If the camera permission is already granted, the tap opens the app-details screen. Otherwise
     * the isPermissionAllow overload is called with REQUEST_OPEN_FLASH_PERMISSION_CODE, its return
     * value is ignored, and onRequestPermissionsResult handles that code.
     */
    private void toggleCamera() {
        if (permissionUtils.isPermissionAllow(getContext(), Manifest.permission.CAMERA)) {
            startActivity(Utils.getAppDetailsIntent(PKG_NAME));
        } else {
            permissionUtils.isPermissionAllow(getContext(), Manifest.permission.CAMERA,
                    REQUEST_OPEN_FLASH_PERMISSION_CODE);
        }
    }

    /**
     * Same pattern as toggleCamera, for write storage with REQUEST_PERMISSION_WRITE_EX_CODE.
     */
    private void toggleStorage() {
        if (permissionUtils.isPermissionAllow(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            startActivity(Utils.getAppDetailsIntent(PKG_NAME));
        } else {
            permissionUtils.isPermissionAllow(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    REQUEST_PERMISSION_WRITE_EX_CODE);
        }
    }

    private void toggleUsageStats() {
        // The usage-access list is opened without naming a package. The grant is read back in
        // onActivityResult.
        Intent stats = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        startActivityForResult(stats, REQUEST_USAGE_STATS_PERMISSION_CODE);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private boolean hasUsageStatsPermission() {
        // Asks AppOps for the usage-stats op of this process uid and PKG_NAME. checkOpNoThrow
        // returns an error mode instead of throwing. Only MODE_ALLOWED counts, so a default or
        // ignored mode leaves the switch off.
        AppOpsManager appOps = (AppOpsManager) getContext().getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), PKG_NAME);
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing here catches changes made in screens opened with plain startActivity, such as
        // app details, since those don't return through onActivityResult.
        if (isPause) {
            updatePermissionSwitches();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isPause = true;
    }

    /**
     * Each branch re-reads the live grant and ignores resultCode and data. For example, returning
     * from the overlay screen with the permission turned on checks the switch whatever result code
     * came back.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_OVERLAY_PERMISSION_CODE) {
            if (Settings.canDrawOverlays(getContext())) {
                Lo.d(TAG, "onActivityResult > Permission overlay OK");
                setCheck(KEY_PERMISSION_OVERLAY, true);
            } else {
                setCheck(KEY_PERMISSION_OVERLAY, false);
            }
        } else if (requestCode == REQUEST_OPEN_FLASH_PERMISSION_CODE) {
            if (permissionUtils.isPermissionAllow(getContext(), Manifest.permission.CAMERA)) {
                setCheck(KEY_PERMISSION_CAMERA, true);
            } else {
                setCheck(KEY_PERMISSION_CAMERA, false);
            }
        } else if (requestCode == REQUEST_PERMISSION_WRITE_EX_CODE) {
            if (permissionUtils.isPermissionAllow(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Lo.e(TAG, "onActivityResult: REQUEST_PERMISSION_WRITE_EX_CODE");
                setCheck(KEY_PERMISSION_STORAGE, true);
            } else {
                setCheck(KEY_PERMISSION_STORAGE, false);
            }
        } else if (requestCode == REQUEST_USAGE_STATS_PERMISSION_CODE) {
            if (hasUsageStatsPermission()) {
                setCheck(KEY_PERMISSION_USAGE_STATS, true);
            } else {
                setCheck(KEY_PERMISSION_USAGE_STATS, false);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // The switch follows the live grant rather than grantResults. After a denial, a false from
        // shouldShowRequestPermissionRationale makes PermissionUtils show its app-settings prompt,
        // and a tap on that prompt refreshes every switch.
        if (requestCode == REQUEST_OPEN_FLASH_PERMISSION_CODE) {
            if (permissionUtils.isPermissionAllow(getContext(), Manifest.permission.CAMERA)) {
                setCheck(KEY_PERMISSION_CAMERA, true);
            } else {
                setCheck(KEY_PERMISSION_CAMERA, false);
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.CAMERA)) {
                    permissionUtils.openAppSettings(getActivity(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            updatePermissionSwitches();
                        }
                    });
                }
            }
        } else if (requestCode == REQUEST_PERMISSION_WRITE_EX_CODE
                || requestCode == REQUEST_CUSTOM_ICON_WRITE_EX_CODE) {
            // Both storage request codes arrive here, and the switch is updated the same way for
            // each.
            Lo.e(TAG, "PERMISION RETURN: REQUEST_PERMISSION_WRITE_EX_CODE");
            if (permissionUtils.isPermissionAllow(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                setCheck(KEY_PERMISSION_STORAGE, true);
                // Only a grant asked for by the custom icon flow continues into it; the storage
                // switch has its own request code.
                if (requestCode == REQUEST_CUSTOM_ICON_WRITE_EX_CODE)
                    showCustomIconDialog();
            } else {
                setCheck(KEY_PERMISSION_STORAGE, false);
                // Same fallback as for the camera: with no rationale to show, the app-settings
                // prompt opens, and its click refreshes the switches.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    permissionUtils.openAppSettings(getActivity(), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            updatePermissionSwitches();
                        }
                    });
                }

            }
        }
    }

    /**
     * Called only when storage is already granted: directly from showCustomIconDialog, or through
     * it after a grant.
     */
    private void showCustomDialog() {
        // The overlay button is hidden before the custom icon activity starts.
        hideOverlayButton();
        Intent dialog = new Intent(getActivity(), DialogCustomIconActivity.class);
        startActivity(dialog);
    }

    private void stopOverlayService() {
        Intent overlay = new Intent(getActivity(), StartMenuTopService.class);
        getActivity().stopService(overlay);
    }

    private void showCustomIconDialog() {
        // The overlay service is stopped first, even when permission still has to be asked and the
        // icon screen does not open yet.
        stopOverlayService();
        if (permissionUtils.isPermissionAllow(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showCustomDialog();
        } else {
            // Uses its own request code so that onRequestPermissionsResult can tell this request
            // from the storage switch's request.
            permissionUtils.requestPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    REQUEST_CUSTOM_ICON_WRITE_EX_CODE);
        }
    }

    private void rateApp() {
        // Opens the store page for PKG_NAME.
        Utils.openPlayStoreAppDetail(getActivity(), PKG_NAME);
    }

    private void about() {
        // Each tap creates and shows a new dialog.
        AboutDialog about = new AboutDialog(getActivity());
        about.show();
    }

    private void feedback() {
        ShareUtils utils = new ShareUtils();
        // Subject and body come from string resources. ShareUtils.sendFeedback does the sending.
        String subject = getString(R.string.text_subject_feedback);
        String msg = getString(R.string.text_msg_feedback);
        utils.sendFeedback(getActivity(), subject, msg);
    }

    private void shareApp() {
        ShareUtils utils = new ShareUtils();
        String subject = getString(R.string.app_name);
        String url = "https://play.google.com/store/apps/details?id=com.prilaren.startmenu.fastlaunch";
        // text_share_app takes the store URL as its format argument.
        String msg = getString(R.string.text_share_app, url);
        utils.shareApp(getActivity(), subject, msg);
    }

    /**
     * Inner non-static class, so each instance holds a reference to the enclosing fragment. It
     * draws a divider under every laid-out child.
     */
    public class DividerItemDecoration extends RecyclerView.ItemDecoration {
        private Drawable divider;
        /**
         * One-entry attribute array, so the theme's listDivider drawable is read at index 0.
         */
        private final int[] ATTRS = new int[]{android.R.attr.listDivider};

        public DividerItemDecoration(Context context) {
            final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
            divider = styledAttributes.getDrawable(0);
            styledAttributes.recycle();
        }

        /**
         * The fragment uses this constructor with setting_divide. ContextCompat.getDrawable loads
         * the resource on any API level.
         */
        public DividerItemDecoration(Context context, int resId) {
            divider = ContextCompat.getDrawable(context, resId);
        }

        /**
         * Draws in onDraw, beneath the rows, one divider under each attached child across the
         * list's inner width. No space is reserved through getItemOffsets. For example, a child
         * ending at y=120 with bottomMargin 0 and a 2px drawable gets a divider from 120 to 122.
         */
        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                int top = child.getBottom() + params.bottomMargin;
                // A drawable with no intrinsic height reports -1, which puts bottom above top, so
                // nothing visible is drawn.
                int bottom = top + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }
}
