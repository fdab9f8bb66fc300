/*
 * Runs work through one shared handler, or hands it to a thread pool. workOnMainUi and workDelay
 * wrap an IHandler in a Message, and the handler callback casts msg.obj back and calls doWork.
 * workBackground posts a step through that same handler. That step starts an AsyncTaskLoader,
 * whose callback forwards the background and completion calls to an ITaskBackground.
 */
package com.prilaren.startmenu.utils;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.prilaren.startmenu.listener.AsyncCallBack;
import com.prilaren.startmenu.listener.IHandler;
import com.prilaren.startmenu.listener.ITaskBackground;

public class DoTask {
	private static final String TAG = "StartMenuTAG_DoTask";
	/**
	 * Created lazily by getInstance; the handler is built once, together with this instance.
	 */
	private static DoTask mSelf;
	private WeakHandler mHandler;

	public static DoTask getInstance() {
		if (mSelf == null)
			mSelf = new DoTask();
		return mSelf;
	}

	private DoTask() {
		mHandler = new WeakHandler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				IHandler mIHandler = (IHandler) msg.obj;
				mIHandler.doWork();
				return true;
			}
		});
	}

	public void workBackground(final ITaskBackground task) {
		IHandler mIHandler = new IHandler() {
			@Override
			public void doWork() {
				final AsyncTaskLoader taskLoader = new AsyncTaskLoader();

				taskLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						new AsyncCallBack() {
							@Override
							public void doingBackground() {
								super.doingBackground();
								// isCancelled is read when the background work begins, so the task
								// only learns whether it was cancelled before that moment.
								task.doingBackground(taskLoader.isCancelled());
							}

							@Override
							public void onComplete() {
								super.onComplete();
								task.onCompleted();
							}

							@Override
							public void onCancelled() {
								super.onCancelled();
							}

							@Override
							public void onCancelled(boolean result) {
								super.onCancelled(result);
							}

						});
			}
		};

		workOnMainUi(mIHandler);
	}

	public void workOnMainUi(IHandler mIHandler) {
		Message message = new Message();
		message.obj = mIHandler;

		mHandler.sendMessage(message);
	}

	public void workDelay(IHandler mIHandler, int timeDelay) {
		Message message = new Message();
		message.obj = mIHandler;
		mHandler.sendMessageDelayed(message, timeDelay);
	}
}
