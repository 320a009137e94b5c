/*
 * When interval boosting is enabled, each broadcast starts the booster with the AUTO_TIMELY
 * source. Six seconds later it asks the scheduler to set up the next interval. When boosting is
 * disabled, nothing is rescheduled.
 */
package com.privovia.gameboosterx;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import app.boost.ServiceScheduler;

public class ReceiverPeriodicInterval extends BroadcastReceiver {
    public ServiceScheduler booster;
    /**
     * Bound to the looper of the thread that creates the receiver.
     */
    public Handler handler = new Handler();
    public Runnable periodicRunnable = new Runnable() {
        @Override
        public void run() {
            booster.schedulePeriodicInterval();
            // Clears any other pending copies of this runnable already queued on the handler.
            handler.removeCallbacks(periodicRunnable);
        }
    };

    @TargetApi(Build.VERSION_CODES.O)
    @Override
    public void onReceive(final Context context, Intent intent) {

        booster = ( (RAMBooster) context.getApplicationContext()).getBooster() ;

        if (((RAMBooster) context.getApplicationContext()).getSettings()
                .isIntervalBoostEnabled() ) {
             booster.startBooster(context, ServiceBooster.AUTO_TIMELY);
             // 6 * 1000 ms gives a 6-second delay before rescheduling.
             handler.postDelayed(periodicRunnable, 6 * 1000);
        }
    }
}
