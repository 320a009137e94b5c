/*
 * Runs a timer that ticks once per second, works out the foreground package and, when it changes
 * to a package with boost enabled in settings, starts ServiceBooster with the AUTO_ACTIVITY_LAUNCH
 * source and that package name. onStartCommand creates the timer only when game boost is enabled;
 * otherwise it posts stopSelf five seconds later. The last boosted package and the current
 * foreground package live in public static fields, so they outlast one instance in the process and
 * other classes can read them. On API 26 and above the service runs in the foreground with
 * notification id 231.
 */
package com.privovia.gameboosterx;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import util.system.SystemUtils;

import app.boost.AppSettings;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

public class ServiceAppLaunchDetector extends Service {

    public Context appContext = null;
    public Timer timer;
    public Handler handler;
    public AppSettings settings;

    /**
     * Package that last triggered a boost, or empty; each tick compares the foreground package
     * against it so that staying in the same game does not boost again.
     */
    public static String lastGamePackage = "";
    public static String currentForegroundPackage = "65ghcinoo88";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @SuppressLint("NewApi")
    @Override
    public void onCreate() {
        super.onCreate();
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // Inside try, so a failure to start in the foreground still lets onCreate go on
                // and set appContext.
                startForeground(231, SystemUtils.buildForegroundNotification(ServiceAppLaunchDetector.this, getString(R.string.game_launch_detection_running)));
            }
        } catch (Exception e) {
        }
        // detectTask reads appContext on the timer thread to get system services and to start the
        // booster.
        appContext = this;
    }

    @SuppressLint("NewApi")
    @Override
    public void onDestroy() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            stopForeground(true);
        }
        super.onDestroy();
        try {
            // timer is null when game boost was off at start; the catch absorbs that case as well
            // as any other failure.
            timer.cancel();
            timer = null;
        } catch (Throwable e) {

        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // settings is set here before the timer is created, so detectTask never runs without it.
        settings = ((RAMBooster) getApplication()).getSettings();
        if (settings.isGameBoostEnabled()) {
            // A repeated start keeps the running timer: detectTask can be scheduled only once.
            if (timer == null) {
                timer = new Timer("ServiceAppLaunchDetector");
                timer.schedule(detectTask, 1000, 1000); // 1000ms - initial delay, 1000ms - repeat interval
            }
        } else //game boost disabled: stop service after 5 sec.
        {
            handler = new Handler();
            handler.postDelayed(stopRunnable, 5000);
        }
        return START_STICKY;
    }

    public Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            stopSelf();
            // Clears any further posts of this runnable still pending on the handler.
            handler.removeCallbacks(stopRunnable);
        }
    };

    @SuppressWarnings("deprecation")
    public TimerTask detectTask = new TimerTask() {
        @SuppressLint({"NewApi", "InlinedApi"})
        @Override
        public void run() {
            int version = android.os.Build.VERSION.SDK_INT;
            boolean appChanged = false;

            try {
                ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

                List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(5);

                // Up to API 20 the first entry of getRunningTasks is the top task, and its top
                // activity gives the foreground package.
                if (version <= 20) { // API level 20 and below

                    if(taskInfo.size() > 0)
                    {
                        ComponentName componentInfo = taskInfo.get(0).topActivity;

                        currentForegroundPackage = componentInfo.getPackageName();
                        // Only a change of package is acted on: e.g. a boosted game on top for ten
                        // ticks sets appChanged on the first tick only, and switching to a
                        // non-boosted app clears lastGamePackage so that returning to the game
                        // boosts again.
                        if (!currentForegroundPackage.equals(lastGamePackage)) {
                            lastGamePackage = "";

                            if (settings.isPackageBoostEnabled(componentInfo.getPackageName())) {
                                lastGamePackage = componentInfo.getPackageName();
                                appChanged = true;
                            }
                        }
                    }

                } else // API level 21 and above: use usage stats
                {
                    // Used as the foreground package when queryUsageStats returns null.
                    String foregroundPackage = am.getRunningAppProcesses().get(0).processName;

                    UsageStatsManager usm = (UsageStatsManager) appContext.getSystemService(Context.USAGE_STATS_SERVICE);
                    // Daily buckets from time 0 to now are queried, and the package with the
                    // greatest last-used time is taken as foreground.
                    List<UsageStats> appList = usm.queryUsageStats(UsageStatsManager.INTERVAL_DAILY, 0, System.currentTimeMillis());
                    if(appList != null)
                    {
                        // Sort the stats by the last time used
                        TreeMap<Long, UsageStats> mySortedMap = new TreeMap<Long, UsageStats>();
                        for (UsageStats usageStats : appList) {
                            // Keys are last-used times, so two packages with equal times keep only
                            // the one put later; lastKey is the most recent.
                            mySortedMap.put(usageStats.getLastTimeUsed(), usageStats);
                        }
                        if (!mySortedMap.isEmpty()) {
                            foregroundPackage = mySortedMap.get(mySortedMap.lastKey()).getPackageName();
                        } else {
                            foregroundPackage = "";
                        }
                    }

                    currentForegroundPackage = foregroundPackage;
                    if (!currentForegroundPackage.equals(lastGamePackage)) {
                        lastGamePackage = "";

                        if (settings.isPackageBoostEnabled(currentForegroundPackage)) {
                            lastGamePackage = currentForegroundPackage;
                            appChanged = true;
                        }
                    }

                }
            } catch (Throwable t) {

            }

            // appChanged is true only when a boost-enabled package newly came to the front; any
            // exception earlier in the tick leaves it at its value so far, and the timer keeps
            // running.
            if (appChanged) {
                ((RAMBooster) appContext.getApplicationContext()).getBooster();
                Intent boostIntent = new Intent(ServiceBooster.BOOSTER_SERVICE_ACTION);
                boostIntent.setClass(appContext, ServiceBooster.class);
                boostIntent.putExtra(ServiceBooster.FROM_WHERE_EXTRA, Integer.toString(ServiceBooster.AUTO_ACTIVITY_LAUNCH));
                boostIntent.putExtra(ServiceBooster.FOREFRONT_PACKAGENAME, lastGamePackage);
                try {
                    // start the booster only if it is not running yet
                    if (!SystemUtils.isServiceRunning(appContext, ServiceBooster.class)) {
                        // On API 26 and above the booster is started as a foreground service,
                        // matching the startForeground call in its onCreate.
                        if (version >= Build.VERSION_CODES.O) {
                            appContext.startForegroundService(boostIntent);
                        } else {
                            appContext.startService(boostIntent);
                        }
                    }
                } catch (Exception e) {
                }
            }

        }
    };

}
