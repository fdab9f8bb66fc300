package com.prilaren.startmenu.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A handler on the main looper that hands each message to the callback given to the constructor.
 * It holds that callback itself, since its owner keeps no other reference to it.
 */
public class WeakHandler {
    private final Handler mHandler;

    public WeakHandler(Handler.Callback callback) {
        mHandler = new Handler(Looper.getMainLooper(), callback);
    }

    public boolean sendMessage(Message msg) {
        return mHandler.sendMessage(msg);
    }

    public boolean sendMessageDelayed(Message msg, long delayMillis) {
        return mHandler.sendMessageDelayed(msg, delayMillis);
    }
}
