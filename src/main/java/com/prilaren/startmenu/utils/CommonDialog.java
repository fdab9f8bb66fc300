/*
 * Builds the app's alert and progress dialogs. Each static method builds and shows a one-off,
 * cancelable AlertDialog; the overloads differ only in whether the message and labels come as
 * resource ids or strings. An instance holds two progress dialogs, a plain loading spinner and a
 * horizontal download bar. Every show, update and dismiss of these two is wrapped in an IHandler
 * and posted through DoTask.workOnMainUi, so the caller's thread never touches the dialog
 * directly. A null field means no dialog of that kind is held.
 */
package com.prilaren.startmenu.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.prilaren.startmenu.R;
import com.prilaren.startmenu.listener.IHandler;
import com.prilaren.startmenu.listener.IOnCancelLoading;

public class CommonDialog {
	/**
	 * The loading spinner is created by showLoading or showLoadingWithMessage and cleared by
	 * hideLoading.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * The horizontal download bar is created by showLoadingProgress, fed by updateDialogProgress
	 * and cleared by hideLoadingDownload.
	 */
	private ProgressDialog mProgressDialogDownload;


	public static CommonDialog newInstance() {
		return new CommonDialog();
	}

	private CommonDialog() {
	}

	/**
	 * There is a single positive button with a null listener, so tapping it only closes the
	 * dialog.
	 */
	public static void netWorkNotConnect(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(true);
		builder.setMessage(R.string.message_not_connect_network);
		builder.setPositiveButton(R.string.text_button_yes, null);

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	public static void showDialogConfirm(Context context, int message, String textYes, String textNo,
	                                     DialogInterface.OnClickListener onClickYes, DialogInterface.OnClickListener onClickNo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(true);
		builder.setMessage(message);
		builder.setPositiveButton(textYes, onClickYes);
		builder.setNegativeButton(textNo, onClickNo);

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Works the same as the string overload, except that the message and both labels are string
	 * resource ids.
	 */
	public static void showDialogConfirm(Context context, int message, int textYes, int textNo,
	                                     DialogInterface.OnClickListener onClickYes, DialogInterface.OnClickListener onClickNo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(true);
		builder.setMessage(message);
		builder.setPositiveButton(textYes, onClickYes);
		builder.setNegativeButton(textNo, onClickNo);

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	public static void showDialogConfirm(Context context, String message, String textYes, String textNo,
	                                     DialogInterface.OnClickListener onClickYes, DialogInterface.OnClickListener onClickNo) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(true);
		builder.setMessage(message);
		builder.setPositiveButton(textYes, onClickYes);
		builder.setNegativeButton(textNo, onClickNo);

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	public static void showInfoDialog(Context context, int message, String buttonText,
	                                  DialogInterface.OnClickListener onClick) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setCancelable(true);
		builder.setMessage(message);
		builder.setPositiveButton(buttonText, onClick);

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	public void showLoading(Activity mActivity) {
		showLoading(mActivity, null);
	}

	/**
	 * Does nothing if a spinner is already held, so repeated calls keep the first dialog and its
	 * cancel listener.
	 */
	public void showLoading(final Activity mActivity, final IOnCancelLoading onCancelLoading) {
		if (mActivity != null) {
			DoTask.getInstance().workOnMainUi(new IHandler() {
				@Override
				public void doWork() {
					if (mProgressDialog == null) {
						mProgressDialog = new ProgressDialog(mActivity) {
							@Override
							public void onBackPressed() {
								// The dialog is not cancelable, so super.onBackPressed leaves it
								// showing. The override still reports the back press to
								// onCancelLoading, if one was given.
								super.onBackPressed();
								if (onCancelLoading != null) {
									onCancelLoading.onCancel();
								}
							}
						};
						mProgressDialog.setMessage(mActivity.getString(R.string.message_loading));
						mProgressDialog.setCancelable(false);
						mProgressDialog.show();
					}
				}
			});
		}
	}

	/**
	 * Unlike showLoading, this always replaces any held spinner: the old one is dismissed if it is
	 * showing, then a new one with the given text is shown.
	 */
	public void showLoadingWithMessage(final Activity mActivity, final String message) {
		if (mActivity != null) {
			DoTask.getInstance().workOnMainUi(new IHandler() {
				@Override
				public void doWork() {
					if (mProgressDialog != null) {
						if (mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						mProgressDialog = null;
					}

					mProgressDialog = new ProgressDialog(mActivity);
					mProgressDialog.setMessage(message);
					mProgressDialog.setCancelable(false);
					mProgressDialog.show();
				}
			});
		}
	}

	public void hideLoading() {
		DoTask.getInstance().workOnMainUi(new IHandler() {
			@Override
			public void doWork() {
				// The field is cleared only when the dialog is showing. A held dialog that is not
				// showing stays in the field, and showLoading will then not create a new one.
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
					mProgressDialog = null;
				}
			}
		});
	}

	public void showLoadingProgress(final Activity activity) {
		if (activity != null) {
			DoTask.getInstance().workOnMainUi(new IHandler() {
				@Override
				public void doWork() {
					// Only the first call creates the bar; later calls are ignored while a bar is
					// held.
					if (mProgressDialogDownload == null) {
						mProgressDialogDownload = new ProgressDialog(activity);
						mProgressDialogDownload.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						mProgressDialogDownload.setMessage(activity.getString(R.string.message_download));
						mProgressDialogDownload.setCancelable(false);
						mProgressDialogDownload.show();
					}
				}
			});
		}
	}

	public void showLoadingProgress(final Activity activity, final String message) {
		if (activity != null) {
			DoTask.getInstance().workOnMainUi(new IHandler() {
				@Override
				public void doWork() {
					if (mProgressDialogDownload == null) {
						mProgressDialogDownload = new ProgressDialog(activity);
						mProgressDialogDownload.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
						mProgressDialogDownload.setMessage(message);
						mProgressDialogDownload.setCancelable(false);
						mProgressDialogDownload.show();
					}
				}
			});
		}
	}

	/**
	 * Progress is ignored unless the bar is showing. setIndeterminate(false) makes the bar draw
	 * the value; with ProgressDialog's default maximum of 100, a progress of 40 fills 40 percent.
	 */
	public void updateDialogProgress(final int progress) {
		DoTask.getInstance().workOnMainUi(new IHandler() {
			@Override
			public void doWork() {
				if (mProgressDialogDownload != null && mProgressDialogDownload.isShowing()) {
					mProgressDialogDownload.setIndeterminate(false);
					mProgressDialogDownload.setProgress(progress);
				}
			}
		});
	}

	public void hideLoadingDownload() {
		DoTask.getInstance().workOnMainUi(new IHandler() {
			@Override
			public void doWork() {
				// As in hideLoading, the field is cleared only when the bar is showing.
				if (mProgressDialogDownload != null && mProgressDialogDownload.isShowing()) {
					mProgressDialogDownload.dismiss();
					mProgressDialogDownload = null;
				}
			}
		});
	}
}
