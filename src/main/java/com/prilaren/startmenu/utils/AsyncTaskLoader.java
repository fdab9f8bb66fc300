/*
 * Runs a batch of callbacks on an AsyncTask. Each callback's background work runs in turn on the
 * worker thread. Afterwards each callback is told, on the main thread, that the task completed or
 * was cancelled.
 */
package com.prilaren.startmenu.utils;

import android.os.AsyncTask;

import com.prilaren.startmenu.listener.AsyncCallBack;

public class AsyncTaskLoader extends AsyncTask<AsyncCallBack, Integer, Boolean> {
	/**
	 * Saved by doInBackground so that the main-thread hooks reach the same callbacks. It stays
	 * null until the task starts.
	 */
	private AsyncCallBack[] callbacks;

	@Override
	protected Boolean doInBackground(AsyncCallBack... params) {
		callbacks = params;
		for (AsyncCallBack callback : params) {
			callback.doingBackground();
		}
		return true;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		for (AsyncCallBack callback : callbacks) {
			callback.onComplete();
		}
	}

	/**
	 * A task cancelled before doInBackground started has no callbacks to reach.
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (callbacks == null)
			return;
		for (AsyncCallBack callback : callbacks) {
			callback.onCancelled();
		}
	}

	@Override
	protected void onCancelled(Boolean result) {
		super.onCancelled(result);
		if (callbacks == null)
			return;

		for (AsyncCallBack callback : callbacks) {
			callback.onCancelled(result);
		}
	}
}
