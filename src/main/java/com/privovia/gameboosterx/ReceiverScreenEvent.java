/*
 * Reacts to screen on/off broadcasts by setting or cancelling a one-shot alarm that starts
 * ServiceBooster about one second later. The alarm carries the AUTO_SCREEN source and an empty
 * package name. The boost switch and the chosen boost event in settings decide which broadcast
 * sets the alarm: 0 means screen off, 1 screen on, 2 both. A matching broadcast sets the alarm and
 * returns; a non-matching broadcast, or boost switched off, falls through to cancelling it.
 */
package com.privovia.gameboosterx;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import util.system.SystemUtils;

import app.boost.AppSettings;

public class ReceiverScreenEvent extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        AppSettings settings = ((RAMBooster)context.getApplicationContext()).getSettings();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent(ServiceBooster.BOOSTER_SERVICE_ACTION);
        alarmIntent.setClass(context, ServiceBooster.class);
        alarmIntent.putExtra(ServiceBooster.FROM_WHERE_EXTRA, Integer.toString(ServiceBooster.AUTO_SCREEN));
        alarmIntent.putExtra(ServiceBooster.FOREFRONT_PACKAGENAME, "");
        // Request code 5 and the same intent are rebuilt on every broadcast, so this PendingIntent
        // matches one set earlier and the cancel below removes that pending boost.
        PendingIntent pIntent = PendingIntent.getService(context, 5, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        if (settings.isBoostOnOff())
        {
            //screen boost
            // booster already running: leave the schedule as it is
            if (SystemUtils.isServiceRunning(context, ServiceBooster.class))
                return;

            switch (settings.getBoostEvent())
            {
                // An event value outside 0 to 2 returns without cancelling, so an alarm already
                // set stays in place.
                default:
                    return;
                case 1: //on screen
                    if (intent.getAction().equals(Intent.ACTION_SCREEN_ON))
                    {
                        // start
                        alarmManager.set(AlarmManager.RTC_WAKEUP, (System.currentTimeMillis() + 1000), pIntent);
                        return;

                    }
                    // Reaching a break means the broadcast did not match the chosen event, e.g.
                    // event 1 with a screen-off broadcast, so control falls to the cancel below.
                    break;
                case 0: //off screen
                    if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
                    {
                        // start
                        alarmManager.set(AlarmManager.RTC_WAKEUP, (System.currentTimeMillis() + 1000), pIntent);
                        return;
                    }
                    break;
                case 2: //both
                    if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF) || intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                        // start
                        alarmManager.cancel(pIntent);
                        alarmManager.set(AlarmManager.RTC_WAKEUP, (System.currentTimeMillis() + 1000), pIntent);
                        return;
                    }
                    break;
            }
        }

        //Cancel scheduled boost
        alarmManager.cancel(pIntent);
    }

}
