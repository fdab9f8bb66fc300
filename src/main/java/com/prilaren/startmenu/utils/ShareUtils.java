package com.prilaren.startmenu.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.provider.Telephony;

import com.prilaren.startmenu.R;

import java.io.File;
import java.lang.reflect.Method;

/**
 * Class dung de share app toi cac social
 */

public class ShareUtils {
    private final static String TAG = "ShareUtils";
    /**
     * English and Vietnamese prefixes for the store link in shareMore, chosen by Utils.isLocaleVN.
     */
    public final static String MESSAGE_SHARE = "Video create by: ";
    public final static String MESSAGE_SHARE_VI = "Video được tạo bởi: ";
    private String MIME_TYPE = MIME.VIDEO.getValue();

    public ShareUtils() {
    }

    public ShareUtils(MIME mimeType) {
        this.MIME_TYPE = mimeType.getValue();
    }

    public void shareFacebook(Activity activity, String path) {
        disableExposure();
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType(this.MIME_TYPE);
            share.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
            String strName = activity.getString(R.string.app_name);
            String shareLink = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
            share.putExtra(Intent.EXTRA_TEXT, "Created by " + strName + " :" + shareLink);
            share.setPackage("com.facebook.katana");
            activity.startActivity(Intent.createChooser(share, "Share photo to Facebook"));
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
            To.show("Please install Facebook app to use this function!");
        }
    }

    public void shareInstagram(Activity activity, String path) {
        disableExposure();
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType(this.MIME_TYPE);

            share.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
            String strName = activity.getString(R.string.app_name);
            String shareLink = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
            share.putExtra(Intent.EXTRA_TEXT, "Created by " + strName + " :" + shareLink);

            share.setPackage("com.instagram.android");
            activity.startActivity(Intent.createChooser(share, "Share video to Instagram"));
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
            To.show("Please install Instagram app to use this function!");
        }
    }

    /**
     * Before API 19 the default SMS app is read from a secure setting and resolved through its
     * launch intent; from API 19 on, Telephony gives the package directly, which can be null when
     * no default SMS app is set.
     */
    private String getDefaultSmsPackage(Context context) {
        String packageName;

        if (Utils.getCurrentSdkVersion() < Build.VERSION_CODES.KITKAT) {
            String defApp = Settings.Secure.getString(context.getContentResolver(), "sms_default_application");
            PackageManager pm = context.getApplicationContext().getPackageManager();
            Intent iIntent = pm.getLaunchIntentForPackage(defApp);
            ResolveInfo mInfo = pm.resolveActivity(iIntent, 0);
            packageName = mInfo.activityInfo.packageName;
        } else {
            packageName = Telephony.Sms.getDefaultSmsPackage(context);
        }

        return packageName;
    }

    public void disableExposure() {
        if (Utils.getCurrentSdkVersion() >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Aims at the default SMS package and puts the same text under both sms_body and EXTRA_TEXT,
     * so it is present under either key.
     */
    public void shareSMS(Activity activity, String path) {
        disableExposure();
        try {
            Lo.e(TAG, "PATH FILE: " + path);
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setPackage(getDefaultSmsPackage(activity));
            String strName = activity.getString(R.string.app_name);
            String shareLink = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
            share.putExtra("sms_body", "Created by " + strName + " :" + shareLink);
            share.putExtra(Intent.EXTRA_TEXT, "Created by " + strName + " :" + shareLink);
            share.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
            share.setType(this.MIME_TYPE);
            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(Intent.createChooser(share, "Share video to SMS"));
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
            To.show("Please install SMS app to use this function!");
        }
    }

    public void shareGooglePlus(Activity activity, String path) {
        disableExposure();
        try {
            Lo.e(TAG, "PATH FILE: " + path);
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setPackage("com.google.android.apps.plus");
            String strName = activity.getString(R.string.app_name);
            String shareLink = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
            share.putExtra(Intent.EXTRA_TEXT, "Created by " + strName + " :" + shareLink);
            share.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
            share.setType(this.MIME_TYPE);
            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(Intent.createChooser(share, "Share video to Google+"));
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
            To.show("Please install Google+ to use this function!");
        }
    }

    public void shareMessages(Activity activity, String path) {
        disableExposure();
        try {
            Lo.e(TAG, "PATH FILE: " + path);
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setPackage("com.facebook.orca");
            String strName = activity.getString(R.string.app_name);
            String shareLink = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
            share.putExtra(Intent.EXTRA_TEXT, "Created by " + strName + " :" + shareLink);
            share.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
            share.setType(this.MIME_TYPE);
            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(Intent.createChooser(share, "Share video to Facebook Messenger"));
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
            To.show("Please install Facebook Messenger to use this function!");
        }
    }

    /**
     * Reads the DATA column of the first row only, or gives null when there is no row; the cursor
     * is closed even when reading throws.
     */
    public static String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            // Asks only for the DATA column, the file-system path the media store keeps for each
            // row.
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Finds the media-store content URI for videoFile by matching its absolute path in the DATA
     * column, e.g. a row with _ID 42 gives the external video URI with 42 appended. If no row
     * matches and the file exists, inserts a new row and returns its URI; otherwise returns null.
     */
    private Uri getVideoContentUri(Activity context, File videoFile) {
        Uri uri = null;
        String filePath = videoFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media._ID},
                MediaStore.Video.Media.DATA + "= ?", new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            // _ID is the only projected column, so the cursor's single column is read.
            @SuppressLint("Range") int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            uri = Uri.withAppendedPath(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            // Not in the media store yet: register the file
            if (videoFile.exists()) {
                // The substring keeps the leading slash, e.g. "/sdcard/clip.mp4" gives "/clip.mp4"
                // as the title.
                String fileName = filePath.substring(filePath.lastIndexOf("/"), filePath.length());
                ContentValues content = new ContentValues(4);
                content.put(MediaStore.Video.VideoColumns.TITLE, fileName);
                // DATE_ADDED is stored in seconds, hence the millisecond clock divided by 1000.
                content.put(MediaStore.Video.VideoColumns.DATE_ADDED, System.currentTimeMillis() / 1000L);
                content.put(MediaStore.Video.Media.MIME_TYPE, this.MIME_TYPE);
                content.put(MediaStore.Video.Media.DATA, filePath);
                ContentResolver resolver = context.getContentResolver();
                uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, content);
            }
        }

        return uri;
    }

    public void shareYoutube(Activity activity, String path) {
        disableExposure();
        try {
            String strName = activity.getString(R.string.app_name);
            String shareLink = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();

            Uri uri = getVideoContentUri(activity, new File(path));
            if (uri == null) {
                uri = Uri.fromFile(new File(path));
            }

            Lo.e(TAG, "PATH FILE: " + uri.toString());
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setPackage("com.google.android.youtube");

            share.putExtra(Intent.EXTRA_TEXT, "Created by " + strName + " :" + shareLink);
            share.putExtra(Intent.EXTRA_STREAM, uri);
            share.setType(this.MIME_TYPE);
            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(Intent.createChooser(share, "Upload video to Youtube"));
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
            To.show("Please install Youtube to use this function!");
        }
    }

    public void shareTwitter(Activity activity, String path) {
        disableExposure();
        try {
            Lo.e(TAG, "PATH FILE: " + path);
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setPackage("com.twitter.android");
            String strName = activity.getString(R.string.app_name);
            String shareLink = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
            share.putExtra(Intent.EXTRA_TEXT, "Created by " + strName + " :" + shareLink);
            share.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
            share.setType(this.MIME_TYPE);
            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(Intent.createChooser(share, "Upload video to Twitter"));
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
            To.show("Please install Twitter to use this function!");
        }
    }

    /**
     * Does not call disableExposure; the path and message go to Utils.shareImageAndText with the
     * app name as the title.
     */
    public void shareMore(Activity activity, String path) {
        String msg = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
        if (Utils.isLocaleVN())
            msg = MESSAGE_SHARE_VI + msg;
        else msg = MESSAGE_SHARE + msg;

        Utils.shareImageAndText(activity, path, activity.getString(R.string.app_name), msg);
    }

    public void shareApp(Context context, String subject, String msg) {
        Utils.shareTextViaIntent(context, subject, msg, true);
    }

    /**
     * Sends straight to the mail app package without a chooser, always as message/rfc822 whatever
     * this instance's MIME type is.
     */
    public void sendFeedback(Activity activity, String subject, String msg) {
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setPackage("com.google.android.gm");
            share.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@apps.example"});
            share.putExtra(Intent.EXTRA_SUBJECT, subject);
            share.putExtra(Intent.EXTRA_TEXT, msg);
            share.setType(MIME.EMAIL.getValue());
            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(share);
        } catch (ActivityNotFoundException ex) {
            ex.printStackTrace();
            To.show("Please install GMAIL to use this function!");
        }
    }

    /**
     * MIME strings for share intents; getValue is private, but the outer class can still read it,
     * so the values are used only within ShareUtils.
     */
    public enum MIME {
        IMAGE("image/*"), VIDEO("video/*"), EMAIL("message/rfc822");

        private String value;

        MIME(String value) {
            this.value = value;
        }

        private String getValue() {
            return this.value;
        }
    }
}
