/*
 * Runs a foreground service that shows one floating chat head whose expanded content is a
 * PageListApp page, using the chatheads library's window-manager container. onCreate must run
 * first, since it builds the manager, config, listener, view adapter and notification. Bound
 * clients get the service through LocalBinder and drive it with show, hide, addChatHead and the
 * other public methods. The view adapter builds a page on the first attach of a key, caches it in
 * viewCache so later attaches reuse it, and destroys it and drops the entry when the head is
 * removed. chatHeadIdentifier serves as both the key of the current head and the count returned by
 * count().
 */
package com.prilaren.startmenu.service;

import android.Manifest;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;

import com.privoza.firebasetrackerlib.FirebaseUtils;
import com.privoza.firebasetrackerlib.TrackActions;
import com.flipkart.chatheads.ui.ChatHead;
import com.flipkart.chatheads.ui.ChatHeadArrangement;
import com.flipkart.chatheads.ui.ChatHeadConfig;
import com.flipkart.chatheads.ui.ChatHeadListener;
import com.flipkart.chatheads.ui.ChatHeadViewAdapter;
import com.flipkart.chatheads.ui.MaximizedArrangement;
import com.flipkart.chatheads.ui.MinimizedArrangement;
import com.flipkart.chatheads.ui.container.DefaultChatHeadManager;
import com.flipkart.chatheads.ui.container.WindowManagerContainer;
import com.flipkart.circularImageView.CircularDrawable;
import com.prilaren.startmenu.R;
import com.prilaren.startmenu.utils.Lo;
import com.prilaren.startmenu.utils.PermissionUtils;
import com.prilaren.startmenu.viewpage.PageListApp;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class StartMenuTopService extends Service {
    /**
     * Keyed by String; every key used here is the decimal form of chatHeadIdentifier.
     */
    private DefaultChatHeadManager<String> chatHeadManager;

    private final IBinder mBinder = new LocalBinder();
    /**
     * Set to 1 by addChatHead and to 0 by removeView and removeAllChatHeads, and lowered by
     * onChatHeadRemoved.
     */
    private int chatHeadIdentifier = 0;
    private static final String TAG = "StartMenuTAG_" + StartMenuTopService.class.getSimpleName();

    private WindowManagerContainer windowManagerContainer;

    /**
     * Only PageListApp instances are put here, one per key, so a page keeps its state across
     * detach and attach.
     */
    private Map<String, View> viewCache = new HashMap<>();
    private Notification notification;

    /**
     * Latest page built by attachView; reloadListApp and setCameraPermissionGranted forward to it
     * only when non-null.
     */
    private PageListApp pageListApp;

    private FirebaseUtils firebaseUtils;

    public StartMenuTopService() {

    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns the same binder on every bind, so clients in this process can call getService
        // and use the service directly.
        return mBinder;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY lets the system recreate the service after a kill, and onCreate then
        // rebuilds the manager and the notification; the intent is not read.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        firebaseUtils = FirebaseUtils.getInstance(this);

        windowManagerContainer = new WindowManagerContainer(this);
        chatHeadManager = new DefaultChatHeadManager<>(this, windowManagerContainer);
        CustomChatHeadConfig config = new CustomChatHeadConfig(getApplicationContext(), 10, 100);
        // Hidden only until the first page is built, when attachView turns the close button back
        // on.
        config.setCloseButtonHidden(true);

        // With one head at most, addChatHead clears any existing head before adding key "1".
        config.setMaxChatHeads(1);
        chatHeadManager.setConfig(config);
        chatHeadManager.setListener(new ChatHeadListener() {
            @Override
            public void onChatHeadAdded(Object key) {
                Lo.d(TAG, "onChatHeadAdded");
            }

            @Override
            public void onChatHeadRemoved(Object key, boolean userTriggered) {
                Lo.d(TAG, "onChatHeadRemoved");
                chatHeadIdentifier--;
            }

            @Override
            public void onChatHeadArrangementChanged(ChatHeadArrangement oldArrangement, ChatHeadArrangement newArrangement) {
                toggleArrangement();
            }

            @Override
            public void onChatHeadAnimateStart(ChatHead chatHead) {

            }

            @Override
            public void onChatHeadAnimateEnd(ChatHead chatHead) {

            }
        });
        chatHeadManager.setViewAdapter(new ChatHeadViewAdapter<String>() {
            @Override
            public View attachView(String key, ChatHead chatHead, ViewGroup parent) {
                Lo.d(TAG, "attachView...");
                // A cached page is reused, so minimizing and expanding again shows the same page
                // instead of a new one.
                View view = viewCache.get(key);
                if (view == null) {
                    Lo.d(TAG, "NEW VIEW...");
                    pageListApp = new PageListApp(getApplicationContext(), StartMenuTopService.this);
                    view = pageListApp;
                    viewCache.put(key, pageListApp);

                    ChatHeadConfig currentConfig = chatHeadManager.getConfig();

                    // Only the first page creation changes the config, and setConfig applies the
                    // change to the manager.
                    if (currentConfig.isCloseButtonHidden()) {
                        currentConfig.setCloseButtonHidden(false);
                        chatHeadManager.setConfig(currentConfig);
                    }
                }
                // Added on every attach; detachView takes it out again but leaves it in the cache.
                parent.addView(view);

                if (firebaseUtils != null) {
                    // Each attach, whether of a new or a cached page, records the open-button
                    // touch action.
                    firebaseUtils.setAction(TrackActions.OVERLAY_TOUCH_OPEN_BUTTON_ON_SCREEN, null);
                }

                return view;
            }

            @Override
            public void detachView(String key, ChatHead<? extends Serializable> chatHead, ViewGroup parent) {
                Lo.d(TAG, "detachView");
                // Detach only takes the view out of its parent; the cache entry stays for the next
                // attach.
                View view = viewCache.get(key);
                if (view != null)
                    parent.removeView(view);
            }

            @Override
            public void removeView(String key, ChatHead<? extends Serializable> chatHead, ViewGroup parent) {
                Lo.d(TAG, "removeView");
                View view = viewCache.get(key);
                if (view != null) {
                    // The page is destroyed only when the cached view is the current pageListApp.
                    if (view == pageListApp) {
                        pageListApp.destroyView();
                    }
                    // Zeroing the count and dropping the entry makes the next attach for this key
                    // build a fresh page.
                    chatHeadIdentifier = 0;
                    viewCache.remove(key);
                    parent.removeView(view);
                }
            }

            @Override
            public Drawable getChatHeadDrawable(String key) {
                // Qualified with the outer instance so the call reaches the service's private
                // method rather than this adapter method of the same name.
                return StartMenuTopService.this.getChatHeadDrawable(key);
            }
        });
        // The overlay starts collapsed, showing just the head icon.
        chatHeadManager.setArrangement(MinimizedArrangement.class, null);

        moveToForeground();
    }

    /**
     * Uses the saved overlay icon when it is readable, otherwise a circular default icon.
     */
    private Drawable getChatHeadDrawable(String key){
        Drawable icon = null;
        // The key is not read, so every head gets the same icon.
        String overlayIconPath = "mnt/sdcard/SFast/Temp/overlayicon.png";

        File myIcon = new File(overlayIconPath);

        // The saved file is used only when the write-storage permission is granted and the file
        // exists; otherwise the bundled icon is drawn in a circle.
        if (PermissionUtils.getInstance().isPermissionAllow(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                        myIcon.exists()) {
            icon = Drawable.createFromPath(overlayIconPath);
        } else {
            CircularDrawable circularDrawable = new CircularDrawable();
            icon = circularDrawable;
            Bitmap bm = BitmapFactory.decodeResource(getResources(),
                    R.drawable.ic_overlay_santa_claus);
            circularDrawable.setBitmapOrTextOrIcon(bm);
            // White border, 3 pixels wide, around the circular bitmap.
            circularDrawable.setBorder(Color.WHITE, 3f);
        }

        return icon;
    }
    private PendingIntent getServiceOverlay() {
        // Tapping the notification starts ServicePasser with SHOW_OVERLAY_BUTTON set to true;
        // StickNotifyService builds the same intent with the same request code 8080.
        Intent servicePasserIntent = new Intent(this, ServicePasser.class);
        servicePasserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        servicePasserIntent.putExtra("SHOW_OVERLAY_BUTTON", true);
        return PendingIntent.getService(this, 8080, servicePasserIntent, 0);
    }

    private void moveToForeground() {
        Lo.d(TAG, "STICKY NOTIFY STATUS");
        notification = new NotificationCompat.Builder(this, "s_fast_channel")
                .setSmallIcon(R.drawable.ic_notification)
                .setColor(Color.parseColor("#1882f8"))
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.text_notify_touch_open))
                .setContentIntent(getServiceOverlay()).build();
        // Notification id 1 is also used by StickNotifyService.
        startForeground(1, notification);
    }


    public void addChatHead() {
        // Any existing head is removed first, so a repeated call swaps in a new head rather than
        // adding a second one.
        if (!chatHeadManager.getChatHeads().isEmpty()) {
            chatHeadManager.removeAllChatHeads(true);
        }
        // The new head always gets key "1", the key that removeChatHead and updateBadgeCount look
        // up while the count is still 1.
        chatHeadIdentifier = 1;
        chatHeadManager.addChatHead(String.valueOf(chatHeadIdentifier), false, true);
        chatHeadManager.bringToFront(chatHeadManager.findChatHeadByKey(String.valueOf(chatHeadIdentifier)));
    }

    public void removeChatHead() {
        // Removes the head whose key equals the current count, so it finds the head only while the
        // count still matches that key. The removal callbacks lower the count.
        chatHeadManager.removeChatHead(String.valueOf(chatHeadIdentifier), true);
    }

    public void removeAllChatHeads() {
        chatHeadIdentifier = 0;
        chatHeadManager.removeAllChatHeads(true);
    }

    /**
     * return the result how many chatHead onScreen
     */
    public int count() {
        // Returns the tracked identifier rather than asking the manager, so it reads 1 after
        // addChatHead and falls back to 0 through the removal paths.
        Lo.d(TAG, "COUNT: " + chatHeadIdentifier);
        return chatHeadIdentifier;
    }

    /**
     * Change expand mode and collapsed mode
     */
    public void toggleArrangement() {
        // Any arrangement other than minimized, maximized included, switches back to minimized.
        if (chatHeadManager.getActiveArrangement() instanceof MinimizedArrangement) {
            chatHeadManager.setArrangement(MaximizedArrangement.class, null);
        } else {
            chatHeadManager.setArrangement(MinimizedArrangement.class, null);
        }
    }

    /**
     * when the number of notifications changes
     */
    public void updateBadgeCount() {
        // Asks the manager to fetch the drawable again for the head keyed by the current count,
        // which calls getChatHeadDrawable.
        chatHeadManager.reloadDrawable(String.valueOf(chatHeadIdentifier));
    }

    /**
     * load again the list application and app group
     */
    public void reloadListApp(Bundle bundle) {
        // Does nothing until the first page has been built.
        if (pageListApp != null) {
            Lo.d(TAG, "reloadListApp");
            pageListApp.reloadListApp(bundle);
        }
    }

    public void setCameraPermissionGranted() {
        if (pageListApp != null) {
            Lo.d(TAG, "setCameraPermissionGranted");
            pageListApp.setCameraPermissionGranted();
        }
    }

    public PageListApp getPageListApp() {
        return pageListApp;
    }

    public class LocalBinder extends Binder {
        /**
         * Gives a client in the same process the live service instance.
         */
        public StartMenuTopService getService() {
            return StartMenuTopService.this;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        windowManagerContainer.destroy();
    }

    /**
     * Delivered through LocalBroadcastManager, so only receivers in this process that registered
     * with it receive the intent.
     */
    public void pushBroadcastToActivity(String action, Bundle data) {
        Intent intent = new Intent(action);
        intent.putExtras(data);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public void minimize() {
        chatHeadManager.setArrangement(MinimizedArrangement.class, null);
    }

    public void hide() {
        Lo.d(TAG, "HIDE OVERLAY");

        // The heads go first: their removal looks their pages up in the cache to destroy them.
        removeAllChatHeads();
        viewCache.clear();
    }

    public void stopOverlay() {
        // Heads are removed while the manager is still usable, before the service asks to stop.
        hide();
        stopSelf();
    }

    public void show() {
        Lo.d(TAG, "SHOW OVERLAY");
        // Showing goes through addChatHead, so it replaces any head already on screen.
        addChatHead();
    }
}
