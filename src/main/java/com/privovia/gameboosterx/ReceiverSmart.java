/*
 * When smart boost is on in settings, each broadcast this receiver gets checks system memory and
 * starts the booster with the AUTO_INTELLIGENT source only if the system reports low memory.
 */
package com.privovia.gameboosterx;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReceiverSmart extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (((RAMBooster) context.getApplicationContext()).getSettings().isSmartBoostEnabled()) //if smart boost is enabled
        {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.getMemoryInfo(mi);
            // lowMemory is the system's own judgement, filled in by getMemoryInfo above; no
            // threshold is set here.
            if(mi.lowMemory)
            ((RAMBooster) context.getApplicationContext()).getBooster().startBooster(context, ServiceBooster.AUTO_INTELLIGENT);
        }
    }
}
