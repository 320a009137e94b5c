/*
 * On each broadcast, when RAM boosting is enabled, measures how much memory is in use. It starts
 * the booster with the AUTO_RAM_PERCENTAGE source once usage reaches the threshold chosen in
 * settings.
 */
package com.privovia.gameboosterx;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.boost.AppSettings;
import app.boost.ServiceScheduler;

public class ReceiverRAMLevel extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        AppSettings settings = ((RAMBooster) context.getApplicationContext()).getSettings();

        if (settings.isRamBoostEnabled()) {

            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            ActivityManager aManager = (ActivityManager)
                    context.getSystemService(Context.ACTIVITY_SERVICE);

            aManager.getMemoryInfo(memInfo);
            // Used share in percent: 4000 total and 1000 available give (4000 - 1000) / 4000 * 100
            // = 75.
            float percentUsed = ((memInfo.totalMem - memInfo.availMem) / (float) memInfo.totalMem)
                    * 100f;

            String[] ramArray = context.getResources()
                    .getStringArray(R.array.ram_percentage_values);
            // The setting is an index into ram_percentage_values, whose entries must parse as
            // integers; an index outside the array throws.
            int ramsetting = settings.getRamPercent();
            int ramPrct = Integer.parseInt(ramArray[ramsetting]);

            // The cast truncates, so 79.9 counts as 79 against a threshold of 80 and does not
            // trigger.
            if ((int) percentUsed >= ramPrct) {

                ServiceScheduler booster = ((RAMBooster) context.getApplicationContext()).getBooster();
                booster.startBooster(context, ServiceBooster.AUTO_RAM_PERCENTAGE);
            }
        }

    }
}
