/*
 * Checks and requests runtime permissions, and shows the dialogs that follow a denial. Below SDK
 * level M every check reports granted and every request is skipped. From M on, checks go through
 * ContextCompat and requests through ActivityCompat.requestPermissions, and results arrive in the
 * activity's own callback under the given request code. After a denial the user is offered either
 * a retry that asks again, or a settings dialog whose positive button opens the app's settings
 * page through Utils.
 */
package com.prilaren.startmenu.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.prilaren.startmenu.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
	private static PermissionUtils mSelf;

	/**
	 * Request code for the batch sent by requestAllPermissions; results for that batch come back
	 * under it.
	 */
	private static final int REQUEST_CODE_ASK_ALL_PERMISSIONS = 898989;

	public static PermissionUtils getInstance() {
		if (mSelf == null) {
			mSelf = new PermissionUtils();
		}
		return mSelf;
	}

	private PermissionUtils() {
	}

	@TargetApi(Build.VERSION_CODES.M)
	private boolean addPermission(Activity activity, List<String> permissionsList, String permission) {
		if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
			permissionsList.add(permission);
			// Check for Rationale Option
			if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
				return false;
			}
		}
		return true;
	}

	@TargetApi(Build.VERSION_CODES.M)
	public void requestPermission(Activity mActivity, String permission, int REQUEST_CODE) {
		// Below M this does nothing, because permissions are granted at install time there.
		if (Utils.getCurrentSdkVersion() >= Build.VERSION_CODES.M) {
			List<String> permissionsNeeded = new ArrayList<>();
			permissionsNeeded.add(permission);
			requestPermission(mActivity, permissionsNeeded, REQUEST_CODE);
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	private void requestPermission(Activity mActivity, List<String> permissions, int REQUEST_CODE) {
		if (Utils.getCurrentSdkVersion() >= Build.VERSION_CODES.M) {
			ActivityCompat.requestPermissions(mActivity,
					permissions.toArray(new String[permissions.size()]),
					REQUEST_CODE);
		}
	}

	@TargetApi(Build.VERSION_CODES.M)
	public boolean isPermissionAllow(Context context, String permission) {
		if (Utils.getCurrentSdkVersion() >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}

		return true;
	}

	@TargetApi(Build.VERSION_CODES.M)
	public boolean requestAllPermissions(Activity mActivity, List<String> permissionsNeeded) {
		if (Utils.getCurrentSdkVersion() >= Build.VERSION_CODES.M) {
			List<String> permissionsList = new ArrayList<>();
			int size = permissionsNeeded.size();
			for (int i = 0; i < size; i++) {
				// Check for Rationale Option
				if (!addPermission(mActivity, permissionsList, permissionsNeeded.get(i))) {
					permissionsList.add(permissionsNeeded.get(i));
				}
			}

			if (permissionsList.size() > 0) {
				requestPermission(mActivity, permissionsList, REQUEST_CODE_ASK_ALL_PERMISSIONS);
				return false;
			}
		}

		return true;
	}

	/**
	 * Returns true at once if the permission is granted. Otherwise it starts a request and returns
	 * false, so context must be an Activity for the cast.
	 */
	public boolean isPermissionAllow(Context context, String permission, int requestCode) {
		if (isPermissionAllow(context, permission)) {
			return true;
		} else {
			requestPermission((Activity) context, permission, requestCode);
		}
		return false;
	}

	public void showDialogOpenSettings(Context context, DialogInterface.OnClickListener onSettings,
	                                   DialogInterface.OnClickListener onCancel) {
		CommonDialog.showDialogConfirm(context, R.string.message_permission_denied_remember,
				R.string.text_button_settings, R.string.text_button_cancel, onSettings, onCancel);
	}

	/**
	 * Settings passes the activity's package name to Utils.openAppSettings. Cancel finishes the
	 * activity only when isFinishActivity is set.
	 */
	public void openAppSettings(final Activity activity, final boolean isFinishActivity) {
		showDialogOpenSettings(activity, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Utils.openAppSettings(activity, activity.getPackageName());
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (isFinishActivity) activity.finish();
			}
		});
	}

	/**
	 * Cancel has a null listener, so it only closes the dialog.
	 */
	public void openAppSettings(final Context context) {
		showDialogOpenSettings(context, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Utils.openAppSettings(context, context.getPackageName());
			}
		}, null);
	}

	public void openAppSettings(final Context context, DialogInterface.OnClickListener onCancel) {
		showDialogOpenSettings(context, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Utils.openAppSettings(context, context.getPackageName());
			}
		}, onCancel);
	}

	public void showRetryDialog(Context context, DialogInterface.OnClickListener onRetry,
	                            DialogInterface.OnClickListener onCancel) {
		CommonDialog.showDialogConfirm(context, R.string.message_permission_denied,
				R.string.text_button_retry, R.string.text_button_cancel, onRetry, onCancel);
	}

	/**
	 * Retry repeats requestPermission with the same code, so its result lands in the same activity
	 * callback. context is cast to Activity both for retrying and for finishing.
	 */
	public void showRetryGrantPermission(final Context context, final String permission, final int requestCode,
	                                     final boolean isFinishActivity) {
		showRetryDialog(context, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				requestPermission((Activity) context, permission, requestCode);
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (isFinishActivity) {
					((Activity) context).finish();
				}
			}
		});
	}
}
