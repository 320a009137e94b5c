/*
 * On each broadcast, re-applies the scheduler's launch detector, alarms, screen-event detector and
 * floating service, then rebinds the click action on every home widget. The two steps sit in
 * separate try blocks, so a failure in the first still lets the widget update run. All errors are
 * swallowed.
 */
package com.privovia.gameboosterx;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class ReceiverRestart extends BroadcastReceiver {

    public ReceiverRestart() {

    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Steps run in this order and stop at the first exception; getBooster returns the same
        // scheduler each time.
        try {
            ((RAMBooster) context.getApplicationContext()).getBooster().updateAppLaunchDetector();
            ((RAMBooster) context.getApplicationContext()).getBooster().scheduleAlarms();
            ((RAMBooster) context.getApplicationContext()).getBooster().updateScreenEventDetector();
            ((RAMBooster) context.getApplicationContext()).getBooster().updateFloatingService();
        } catch (Throwable e1) {
        }

        try {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.home_widget);
            // declare intent
            // declare pending intent
            // attach pending intent to button

            // Create an intent to trigger booster
            Intent configIntent = new Intent(context, HomeWidget.class);
            configIntent.setAction("com.privovia.gameboosterx.WIDGET_CLICK");
            // Same request code 0, action and target as in HomeWidget.onUpdate, so with
            // FLAG_UPDATE_CURRENT both resolve to one PendingIntent. HomeWidget.onReceive handles
            // its broadcast as a widget click.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                    0, configIntent, PendingIntent.FLAG_UPDATE_CURRENT );
            views.setOnClickPendingIntent(R.id.widget_button, pendingIntent);
            ComponentName widgetComponent = new ComponentName(context, HomeWidget.class);
            AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
            // Updating by ComponentName applies the views to every placed instance of HomeWidget.
            widgetManager.updateAppWidget(widgetComponent, views);
        } catch (Throwable e1) {
        }

    }
}
