package com.prilaren.startmenu.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.text.format.Formatter;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * Shared helpers of the screens, the overlay and the services. The intent helpers add
 * FLAG_ACTIVITY_NEW_TASK when the context is not an activity, so a service can call them too.
 */
public class Utils {
    private static final String TAG = "StartMenuTAG_Utils";

    public static int getCurrentSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * The metrics of the whole screen, from the system resources, so no context is needed.
     */
    public static DisplayMetrics getDisplayMetric() {
        return Resources.getSystem().getDisplayMetrics();
    }

    /**
     * The screen's size minus the size apps may use: x is the width of a navigation bar at the
     * side, y the height of one at the bottom; 0 where there is none.
     */
    public static Point getNavigationBarSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point appSize = new Point();
        display.getSize(appSize);
        Point realSize = new Point();
        display.getRealSize(realSize);
        return new Point(realSize.x - appSize.x, realSize.y - appSize.y);
    }

    public static float convertDpToPixel(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Bytes as a short text in the device's locale, such as "1.5 GB".
     */
    public static String formatFileSize(Context context, long size) {
        return Formatter.formatFileSize(context, size);
    }

    /**
     * The file names in an assets folder; an empty array when it cannot be read.
     */
    public static String[] listAssetFiles(Context context, String path) {
        try {
            return context.getAssets().list(path);
        } catch (IOException e) {
            e.printStackTrace();
            return new String[0];
        }
    }

    public static Drawable loadDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    public static void setBackgroundDrawable(View view, Drawable drawable) {
        ViewCompat.setBackground(view, drawable);
    }

    public static void removeGlobalOnLayoutListener(View view,
                                                    ViewTreeObserver.OnGlobalLayoutListener listener) {
        view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
    }

    /**
     * Draws the view, as it is laid out now, into a new bitmap of its size.
     */
    public static Bitmap saveViewToBitmap(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Writes the bitmap as a PNG file at path, making its folders first.
     */
    public static void saveBitmapToPNG(Bitmap bitmap, String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean isLocaleVN() {
        return "vi".equals(Locale.getDefault().getLanguage());
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Starts the intent, with FLAG_ACTIVITY_NEW_TASK when context is not an activity. Returns
     * whether an activity was started.
     */
    private static boolean startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Lo.e(TAG, "No activity for " + intent);
            return false;
        }
    }

    /**
     * Opens the app's Play Store page in the store app, or on the web when there is no store app.
     */
    public static void openPlayStoreAppDetail(Context context, String pkgName) {
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgName));
        if (!startActivity(context, market)) {
            openBrowser(context, "https://play.google.com/store/apps/details?id=" + pkgName);
        }
    }

    /**
     * Opens the developer's page on Play Store; developerName is URL-encoded, such as
     * "Example+Developer".
     */
    public static void openPlayStoreWithDevelop(Context context, String developerName) {
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + developerName));
        if (!startActivity(context, market)) {
            openBrowser(context, "https://play.google.com/store/apps/developer?id=" + developerName);
        }
    }

    public static void openBrowser(Context context, String url) {
        startActivity(context, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Opens the system screen of the package's details, where its permissions can be changed.
     */
    public static void openAppSettings(Context context, String pkgName) {
        startActivity(context, getAppDetailsIntent(pkgName));
    }

    /**
     * An intent for the system screen of the package's details. It carries
     * FLAG_ACTIVITY_NEW_TASK, so a service context can start it too.
     */
    public static Intent getAppDetailsIntent(String pkgName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + pkgName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Asks the system to uninstall the package. Returns whether the uninstall screen was started.
     */
    public static boolean uninstallAppWithPackage(Context context, String pkgName) {
        Intent intent = new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + pkgName));
        return startActivity(context, intent);
    }

    /**
     * Sends text to another app, through the app chooser when withChooser is set. Returns whether
     * an activity was started.
     */
    public static boolean shareTextViaIntent(Context context, String subject, String msg,
                                             boolean withChooser) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_SUBJECT, subject);
        share.putExtra(Intent.EXTRA_TEXT, msg);
        return startActivity(context, withChooser ? Intent.createChooser(share, subject) : share);
    }

    /**
     * Sends an image with a text through the app chooser; path is the image's URI string.
     */
    public static void shareImageAndText(Activity activity, String path, String title, String msg) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
        share.putExtra(Intent.EXTRA_SUBJECT, title);
        share.putExtra(Intent.EXTRA_TEXT, msg);
        startActivity(activity, Intent.createChooser(share, title));
    }

    /**
     * Starts the package's given launcher activity in a new task.
     */
    public static void openNewAppWithTargetClass(Context context, String pkgName, String launcherClass) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName(pkgName, launcherClass));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(context, intent);
    }
}
