/*
 * Relays commands from start intents to StartMenuTopService by binding to it. onStartCommand
 * copies a package name and flags from the intent extras into a Data object, and bindServiceData
 * binds with a connection built for that command. Once connected, the callback calls one method of
 * the top service chosen by the flags. The connection is released in onDestroy.
 */
package com.prilaren.startmenu.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;

import com.prilaren.startmenu.utils.Utils;

public class ServicePasser extends Service {
    /**
     * Holds only the latest connection; each new command replaces it, so onDestroy unbinds just
     * that one.
     */
    private ServiceConnection mConnection;

    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; commands arrive only through start intents.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent or one without extras is ignored.
        if(intent != null){
            Bundle bundle = intent.getExtras();
            if(bundle != null){
                String pkg = bundle.getString("STR_PACKAGE_NAME");
                boolean isAppRemove = bundle.getBoolean("BOOLEAN_APP_IS_REMOVED");
                boolean isStickChanged = bundle.getBoolean("LIST_APP_STICKY_CHANGED", false);
                boolean isHideOverlay = bundle.getBoolean("HIDE_OVERLAY_BUTTON", false);
                boolean isShowOverlay = bundle.getBoolean("SHOW_OVERLAY_BUTTON",false);
                boolean isStopOverlay = bundle.getBoolean("STOP_OVERLAY_BUTTON", false);
                Data data = new Data(pkg,
                        isAppRemove, isStickChanged,
                        isHideOverlay, isShowOverlay,
                        isStopOverlay);
                // Set after construction because the constructor has no parameter for it; a
                // missing boolean extra reads as false and a missing package name as null.
                data.isUpdated = bundle.getBoolean("BOOLEAN_APP_IS_UPDATED");
                bindServiceData(data);
            }
        }
        // The service does not stop itself after handling a command.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    private void bindServiceData(Data data){
        // From API 23 on, the bind only happens when overlay permission is granted. Without it the
        // command is dropped and nothing is reported. mConnection holds only a bound connection.
        if(Utils.getCurrentSdkVersion() < Build.VERSION_CODES.M){
            Intent intent = new Intent(this, StartMenuTopService.class);
            mConnection = getServiceConnection(data);
            bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        }else{
            if(Settings.canDrawOverlays(this)){
                Intent intent = new Intent(this, StartMenuTopService.class);
                mConnection = getServiceConnection(data);
                bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            }
        }


    }



    /**
     * Flags are checked in a fixed order: stop, then show, then hide, so stop and show both true
     * only stops the overlay. With none set, the remaining fields go back into a bundle under the
     * same keys they were read from and ask for a reload.
     */
    private ServiceConnection getServiceConnection(final Data input){
        return new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // The cast holds only for a binder from StartMenuTopService in this process.
                StartMenuTopService.LocalBinder binder = (StartMenuTopService.LocalBinder) service;
                if (binder != null) {
                    StartMenuTopService mTopService = binder.getService();
                    if (mTopService != null) {
                        if(input.isStopOverlay){
                            mTopService.stopOverlay();
                        }else if(input.isShowOverlay){
                            mTopService.addChatHead();
                        }else if(input.hideOverlay){
                            mTopService.hide();
                        }else {

                            Bundle data = new Bundle();
                            data.putBoolean("LIST_APP_STICKY_CHANGED", input.isStickyChanged);
                            data.putBoolean("BOOLEAN_APP_IS_REMOVED", input.isRemove);
                            data.putBoolean("BOOLEAN_APP_IS_UPDATED", input.isUpdated);
                            data.putString("STR_PACKAGE_NAME", input.pkgName);
                            mTopService.reloadListApp(data);
                        }
                    }
                }
            }

            // Disconnects are ignored; mConnection is kept and still unbound in onDestroy.
            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(mConnection != null){
            unbindService(mConnection);
        }
    }

    /**
     * Holds one command's values for the connection callback to read.
     */
    private class Data{
        boolean isRemove = false;
        boolean isStickyChanged = false;
        boolean hideOverlay = false;
        boolean isShowOverlay = false;
        boolean isStopOverlay = false;
        boolean isUpdated = false;

        String pkgName;

        public Data(String pkgName, boolean isRemove, boolean isStickyChanged, boolean hideOverlay,
                    boolean showOverlay, boolean isStop){
            this.pkgName = pkgName;
            this.isRemove = isRemove;
            this.isStickyChanged = isStickyChanged;
            this.hideOverlay = hideOverlay;
            this.isShowOverlay = showOverlay;
            this.isStopOverlay = isStop;
        }
    }
}
