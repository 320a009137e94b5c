/*
 * Runs as a started, sticky service whose job is to hold a ReceiverScreenEvent for screen on and
 * screen off. onCreate goes foreground on API 26 and above, then registers the receiver. onDestroy
 * drops the foreground state and unregisters that same instance.
 */
package com.privovia.gameboosterx;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;

import util.system.SystemUtils;

/**
 * Keeps ReceiverScreenEvent registered while it runs: screen on and screen off broadcasts reach
 * only a receiver registered at run time.
 */
public class ServiceScreenEventDetector extends Service {

    public ReceiverScreenEvent receiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Any exception while going foreground is caught, so the receiver is registered
                // either way.
                startForeground(233, SystemUtils.buildForegroundNotification(this, getString(R.string.screen_event_detection_running)));
            }
        } catch (Exception e) {
        }
        receiver = new ReceiverScreenEvent();
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(receiver, filter);
    }

    @Override
    public void onDestroy() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
        }
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY has the system recreate the service after it is killed, which runs onCreate
        // and registers the receiver again.
        return START_STICKY;
    }
}
