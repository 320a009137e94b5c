/*
 * Performs one boost per start request. onStartCommand reads the source code and target package
 * from the intent extras, then a BoostTask cleans memory through MemoryCleaner off the main thread
 * and may post a result notification. Five seconds after the task finishes, the service stops
 * itself. The static instance field is set on each start and serves as the context inside
 * showBoostNotification, so that method needs onStartCommand to have run first. The source code
 * picks the notification title and its id, 250 plus the code, so each source keeps its own
 * notification.
 */
package com.privovia.gameboosterx;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import util.system.SystemUtils;

import app.boost.AppSettings;
import app.boost.MemoryCleaner;

public class ServiceBooster extends Service {

    //Boost source codes
    public static final int AUTO_IN_APP = 0;
    public static final int AUTO_INTELLIGENT = 1;
    public static final int AUTO_RAM_PERCENTAGE = 2;
    public static final int AUTO_TIMELY = 3;
    public static final int AUTO_SCREEN = 4;
    public static final int AUTO_ACTIVITY_LAUNCH = 5;
    public static final int CLICK_WIDGET = 6;
    public static final int CLICK_FLOATING = 7;

    public static final String FROM_WHERE_EXTRA = "FROM_WHERE_EXTRA";
    public static final String FOREFRONT_PACKAGENAME = "FOREFRONT_GAME_PACKAGENAME";
    public static final String BOOSTER_SERVICE_ACTION = "com.privovia.gameboosterx.ServiceBooster";

    /**
     * Both fields keep their values between starts, so an intent without one of the extras reuses
     * the value from the previous start.
     */
    public int sourceType = AUTO_IN_APP;
    public String gamePackage = "com.privovia.gameboosterx";
    public Handler handler;

    public static ServiceBooster instance;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate()
    {
        super.onCreate();
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Id 232 differs from the launch detector's 231, so both foreground notifications
                // can exist together.
                startForeground(232, SystemUtils.buildForegroundNotification(this, getString(R.string.booster_running)));
            }
        }
        catch(Exception e) {
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onDestroy() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            stopForeground(true);
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        instance = this;
        // When the system restarts this sticky service it passes a null intent; the fields then
        // keep their earlier values and the boost still runs.
        if(intent != null) {
            if (intent.hasExtra(FROM_WHERE_EXTRA))
            {
                try {
                    // A missing or non-numeric value, e.g. "abc", makes parseInt throw, and the
                    // source falls back to AUTO_IN_APP.
                    sourceType = Integer.parseInt(intent.getStringExtra(FROM_WHERE_EXTRA));
                } catch (Throwable e) {
                    sourceType = AUTO_IN_APP;
                }
            }
            if (intent.hasExtra(FOREFRONT_PACKAGENAME))
            {
                try
                {
                    gamePackage = intent.getStringExtra(FOREFRONT_PACKAGENAME);
                } catch (Throwable e)
                {
                    gamePackage = "com.privovia.gameboosterx";
                }
            }
        }

        try
        {
            BoostTask boostTask = new BoostTask();
            // Each start command runs a new task, so repeated starts each clean memory and each
            // schedule a stop.
            boostTask.execute();
        }
        catch(Throwable t)
        {

        }

        return START_STICKY;
    }

    public class BoostTask extends AsyncTask<Void, Void, Void> {

        BoostTask(){
        }

        @Override
        public Void doInBackground(Void... arg0) {
            try
            {
                // userInitiated is passed as true here, so the notification branch is always
                // considered.
                showBoostNotification(ServiceBooster.this, true);
            }
            catch(Throwable t)
            {

            }
            return null;
        }

        @Override
        public void onPostExecute(Void v)
        {
            //stop service
            handler = new Handler();

            // onPostExecute runs on the main thread, so the handler is bound to it and
            // stopRunnable runs there five seconds after the boost finishes.
            handler.postDelayed(stopRunnable, 5000);
        }

    }

    public Runnable stopRunnable = new Runnable() {

        @Override
        public void run() {
            stopSelf();
            handler.removeCallbacks(stopRunnable);
        }
    };


    public static void showBoostNotification(ServiceBooster booster, boolean userInitiated)
    {
        // Memory is cleaned before any notification check, so cleaning happens even when
        // notifications are off; the returned text becomes the notification summary.
        String memoryStatus = MemoryCleaner.getInstance(ServiceBooster.instance,
                ((ActivityManager) booster.getSystemService(Context.ACTIVITY_SERVICE)), false).cleanUp(booster.gamePackage);

        if (userInitiated)
        {
            //then we may need to show the notification

            Context context = ServiceBooster.instance;
            String boostName = "";
            int sourceType = booster.sourceType;
            String packageName = booster.gamePackage;

            // default shares the in-app title, so an unknown code such as 9 still shows the app
            // name.
            switch (sourceType) {
                case ServiceBooster.AUTO_IN_APP:
                default:
                    boostName = context.getResources().getString(R.string.app_name);
                    break;
                case ServiceBooster.AUTO_INTELLIGENT:
                    boostName = context.getResources().getString(R.string.auto_intelligent_header);
                    break;
                case ServiceBooster.AUTO_RAM_PERCENTAGE:
                    boostName = context.getResources().getString(R.string.auto_ram_percentage_header);
                    break;
                case ServiceBooster.AUTO_TIMELY:
                    boostName = context.getResources().getString(R.string.auto_timely_header);
                    break;
                case ServiceBooster.AUTO_SCREEN:
                    boostName = context.getResources().getString(R.string.auto_screen_header);
                    break;
                // The title becomes the header, then ": ", then the label of gamePackage, or
                // "(unknown)" when no installed app has that package name.
                case ServiceBooster.AUTO_ACTIVITY_LAUNCH: {

                    boostName = context.getResources().getString(R.string.game_launch_boost_header);
                    boostName += ": ";
                    final PackageManager pm = context.getApplicationContext().getPackageManager();
                    ApplicationInfo info = null;
                    try {
                        info = pm.getApplicationInfo(packageName, 0);
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                    boostName += (String) (info != null ?
                            pm.getApplicationLabel(info) : "(unknown)");
                    }
                    break;
                case ServiceBooster.CLICK_WIDGET:
                    boostName = context.getResources().getString(R.string.widget_title);
                    break;
                case ServiceBooster.CLICK_FLOATING:
                    boostName = context.getResources().getString(R.string.floating_widget_header);

                    break;
            }
            // E.g. AUTO_ACTIVITY_LAUNCH (5) posts id 255 and replaces only an earlier notification
            // from the same source.
            int notifyID = 250 + sourceType;

            ((RAMBooster) context.getApplicationContext()).getSettings();
            // The stored flag defaults to true, so notifications show until that preference is
            // saved as false.
            if (AppSettings.prefs.getBoolean("KEY_NO42Y_BOOST987h", true))
            {
                Notification notification;
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setClass(context.getApplicationContext(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, 0);

                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationCompat.Builder builder;

                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                    // On API 26 and above the channel whose id is the package name is fetched and
                    // registered again with the app name as its description, and the builder posts
                    // to that channel.
                    NotificationChannel channel = manager.getNotificationChannel(context.getPackageName());
                    channel.setDescription(context.getString(R.string.app_name));
                    manager.createNotificationChannel(channel);
                    builder = new NotificationCompat.Builder(context, context.getPackageName());
                } else {
                    builder = new NotificationCompat.Builder(context, null);
                }

                RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_view);

                remoteViews.setTextViewText(R.id.not_title, boostName);
                remoteViews.setTextViewText(R.id.not_summary, memoryStatus);

                intent = new Intent(context, ReceiverNotifClick.class);
                // The button in the custom layout sends a broadcast to ReceiverNotifClick, while a
                // tap elsewhere on the notification opens MainActivity through pIntent.
                remoteViews.setOnClickPendingIntent(R.id.not_button, PendingIntent.getBroadcast(context, 0, intent, 0));

                builder.setSmallIcon(R.mipmap.ic_launcher_transparent); //transparent status bar icon
                builder.setContent(remoteViews);
                builder.setContentIntent(pIntent);

                notification = builder.build();
                // Assigning flags replaces any set by build() with FLAG_AUTO_CANCEL, so the
                // notification is dismissed when tapped.
                notification.flags = Notification.FLAG_AUTO_CANCEL;

                manager.notify(notifyID, notification);
            }
        }
    }
}
