/*
 * Runs a service that draws a draggable floating button over other apps. onCreate starts it in the
 * foreground on Android O and later, inflates the widget and adds it as an overlay window near the
 * top-left. A click listener finds the foreground app's package and starts ServiceBooster for it.
 * A touch listener moves the window with the finger. One LayoutParams object is shared by the
 * initial addView and every drag update, and onDestroy removes the overlay.
 */
package com.privovia.gameboosterx;

import android.app.ActivityManager;
import android.app.Service;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageButton;

import app.boost.ServiceScheduler;

import util.system.SystemUtils;

import java.util.List;
import java.util.TreeMap;

public class FloatingService extends Service {
    /**
     * DEFAULT_NOTIFY_ID identifies the foreground notification posted in onCreate.
     */
    public final static int DEFAULT_FLAG = 0 , DEFAULT_NOTIFY_ID = 299 ;
    public WindowManager windowManager;
    public View floatingView;

    public FloatingService() { }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service runs only when started.
        return null;
    }
    @Override
    public void onCreate() {

        int currentapiVersion = Build.VERSION.SDK_INT;

        super.onCreate();

        // A service started with startForegroundService must call startForeground soon after, so
        // this runs before the view setup; any failure is ignored and setup continues.
        if (currentapiVersion >= Build.VERSION_CODES.O) {
            try {
                startForeground(DEFAULT_NOTIFY_ID, SystemUtils.buildForegroundNotification(this, getString(R.string.floating_widget_running)));
            }catch (Exception ignored){ }
        }

        floatingView = LayoutInflater.from(this).inflate(R.layout.floating_widget, null);

        int windowType;

        // Overlay windows need TYPE_APPLICATION_OVERLAY from Android O; older versions use
        // TYPE_PHONE.
        if (currentapiVersion >= Build.VERSION_CODES.O) {
            windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            windowType = WindowManager.LayoutParams.TYPE_PHONE;
        }

        // Not focusable, so key input and focus stay with the app underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                windowType,
               // FLAG_NOT_FOCUSABLE = 8
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        // Top-left gravity makes x and y plain offsets from the screen's top-left corner, and the
        // drag code adds its deltas to those offsets.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = 0;
        params.y = 200;
        // ADD the view via Windowmanager
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.addView(floatingView, params);
        // get the button object
        AppCompatImageButton floatingButton = floatingView.findViewById(R.id.im_floating_widget);

        floatingButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                int apiLevel = Build.VERSION.SDK_INT;
                ServiceScheduler booster = ((RAMBooster) getApplicationContext()).getBooster();
                // Find the package name of the app in the foreground.
                String pkgName = null;
                try {
                    ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                    List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(5);
                    // Up to API 20, the first of up to five running tasks gives the top activity's
                    // package.
                    if (apiLevel <= 20) {
                        if (runningTasks.size() > 0) {
                            pkgName = runningTasks.get(0).topActivity.getPackageName();
                        }
                    } else {
                        // Read before usage stats; an empty process list throws, which is caught
                        // below and leaves pkgName null.
                        String processName = activityManager.getRunningAppProcesses().get(0).processName;
                        List<UsageStats> usageStatsList = ((UsageStatsManager) getSystemService(Context.USAGE_STATS_SERVICE))
                                .queryUsageStats(UsageStatsManager.INTERVAL_DAILY, 0L, System.currentTimeMillis());
                        if (usageStatsList != null) {
                            // Keyed by last-used time, so lastKey is the most recently used
                            // package; with equal times a later entry overwrites an earlier one.
                            // Example: A used at 100 and B at 250 gives B.
                            TreeMap<Long, UsageStats> sortedStats = new TreeMap<>();
                            for (UsageStats stats : usageStatsList) {
                                sortedStats.put(stats.getLastTimeUsed(), stats);
                            }
                            // An empty result yields an empty string, which is non-null, so
                            // ServiceBooster is still started with it.
                            pkgName = sortedStats.isEmpty() ? "" : sortedStats.get(sortedStats.lastKey()).getPackageName();
                        } else {
                            // A null stats list falls back to the first running process name.
                            pkgName = processName;
                        }
                    }
                } catch (Throwable ignored) { }
                // Null means detection failed, and no service is started.
                if (pkgName != null) {
                    Context context = FloatingService.this;
                    Intent intent = new Intent(ServiceBooster.BOOSTER_SERVICE_ACTION);
                    intent.setClass(context, ServiceBooster.class);
                    // The source is sent as a string, not as an int.
                    intent.putExtra(ServiceBooster.FROM_WHERE_EXTRA, Integer.toString(ServiceBooster.CLICK_FLOATING));
                    intent.putExtra(ServiceBooster.FOREFRONT_PACKAGENAME, pkgName);
                    try {
                        // ServiceBooster is started only when it is not running yet.
                        if (!SystemUtils.isServiceRunning(context, ServiceBooster.class)) {
                            // From Android O, a service started from here goes through
                            // startForegroundService.
                            if (apiLevel >= Build.VERSION_CODES.O) {
                                context.startForegroundService(intent);
                            } else {
                                context.startService(intent);
                            }
                        }
                    } catch (Exception ignored) { }
                }
            }
        });
       final LinearLayout linearLayout = floatingView.findViewById(R.id.floating_widget);

        linearLayout.setOnTouchListener
                (new View.OnTouchListener() {
                    final int touchSlop  = 10 ;
                    private int initialX, initialY;
                    private float initialTouchX, initialTouchY;

                    @Override public boolean onTouch(View v, MotionEvent event) {

                        switch (event.getAction()){
                            // Stores both the window origin and the raw touch point, so every move
                            // is measured from the press, not from the previous move.
                            case MotionEvent.ACTION_DOWN:

                                initialX = params.x;
                                initialY = params.y;

                                initialTouchX = event.getRawX();
                                initialTouchY = event.getRawY();
                                // Returning true claims the gesture, so the later move and up
                                // events come to this listener.
                                return true;
                            case MotionEvent.ACTION_UP:
                                int xDiff = (int ) (event.getRawX() - initialTouchX);
                                int yDiff = (int ) (event.getRawY() - initialTouchY);

                                if (xDiff < touchSlop && yDiff < touchSlop){
                                }
                                return true;
                            case MotionEvent.ACTION_MOVE:
                                // The new position is the start plus total finger travel. A window
                                // at (0, 200) pressed at (50, 60) with the finger now at (80, 100)
                                // moves to (30, 240).
                                params.x = initialX + (int) (event.getRawX() - initialTouchX);
                                params.y = initialY + (int) (event.getRawY() - initialTouchY);
                                // Applies the shared params to the view already added in onCreate.
                                windowManager.updateViewLayout(floatingView, params);
                                return true;



                        }
                        // Other actions, such as cancel, are not consumed.
                        return false;

                    }
                });

    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes the overlay so it does not outlive the service; this is skipped when no view was
        // inflated.
        if (floatingView != null) windowManager.removeView(floatingView);
    }
}
