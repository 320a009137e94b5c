package com.privovia.gameboosterx;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import app.boost.ServiceScheduler;

public class HomeWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // An empty appWidgetIds array updates nothing.
        for (int appWidgetId : appWidgetIds) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.home_widget);
            // declare intent
            // declare pending intent
            // attach pending intent to button

            // Create an intent to trigger booster
            Intent configIntent = new Intent(context, HomeWidget.class);
            configIntent.setAction("com.privovia.gameboosterx.WIDGET_CLICK");
            // Request code 0 and one action for every widget, so all share one PendingIntent,
            // which FLAG_UPDATE_CURRENT refreshes.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                    0, configIntent, PendingIntent.FLAG_UPDATE_CURRENT );
            views.setOnClickPendingIntent(R.id.widget_button, pendingIntent);
            // Tell the AppWidgetManager to perform an update on the current app widget
            appWidgetManager.updateAppWidget(appWidgetId, views);

        }
    }

    @Override
    public void onEnabled(Context context) {
        // Enter relevant functionality for when the first widget is created
    }

    @Override
    public void onDisabled(Context context) {
        // Enter relevant functionality for when the last widget is disabled
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super.onReceive first routes update, enable and disable broadcasts to the callbacks
        // above.
        super.onReceive(context, intent);

        if("com.privovia.gameboosterx.WIDGET_CLICK".equals(intent.getAction())) {
            // The application object must be RAMBooster, or this cast throws.
            RAMBooster app = (RAMBooster) context.getApplicationContext();
            ServiceScheduler booster = app.getBooster();
            booster.startBooster(context, ServiceBooster.CLICK_WIDGET);

        }
    }


}
