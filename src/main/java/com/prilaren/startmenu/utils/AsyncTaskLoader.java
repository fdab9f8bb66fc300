package com.prilaren.startmenu.utils;

import android.os.AsyncTask;

import com.prilaren.startmenu.listener.AsyncCallBack;

public class AsyncTaskLoader extends AsyncTask<AsyncCallBack, Integer, Boolean> {
	private AsyncCallBack[] _params;

	@Override
	protected Boolean doInBackground(AsyncCallBack... params) {
		// Kept so the main-thread callbacks below reach the same callbacks that ran in the
		// background.
		_params = params;
		for (AsyncCallBack a : params) {
			a.doingBackground();
		}
		return true;
	}
	
	@Override
	protected void onPostExecute(Boolean result) {
		// Runs on the main thread after doInBackground returns. Callbacks get onComplete in the
		// order they were passed.
		for (AsyncCallBack a : _params) {
			a.onComplete();
		}
	}

	/**
	 * A task cancelled before doInBackground started has no callbacks to reach.
	 */
	@Override
	protected void onCancelled() {
		super.onCancelled();
		if (_params == null)
			return;
		for (AsyncCallBack a : _params) {
			a.onCancelled();
		}
	}

	@Override
	protected void onCancelled(Boolean result) {
		super.onCancelled(result);
		if (_params == null)
			return;

		for (AsyncCallBack a : _params) {
			a.onCancelled(result);
		}
	}
}
