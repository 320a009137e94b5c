/*
 * Starts the booster with the AUTO_IN_APP source for any broadcast it receives, ignoring the
 * intent's contents.
 */
package com.privovia.gameboosterx;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import app.boost.ServiceScheduler;

public class ReceiverNotifClick extends BroadcastReceiver {
    public ServiceScheduler booster;
    public ReceiverNotifClick() {
        new Handler();
    }

    @TargetApi(Build.VERSION_CODES.O)
    @Override
    public void onReceive(final Context context, Intent intent) {


        // Fetched on each broadcast from the application, which holds the shared scheduler.
        booster = ( (RAMBooster) context.getApplicationContext()).getBooster() ;
        booster.startBooster(context, ServiceBooster.AUTO_IN_APP);
    }
}
