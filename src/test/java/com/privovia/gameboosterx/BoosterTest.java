/*
 * Base class for the Robolectric tests. Before each test it resets the app's process-wide
 * singletons and static flags, then sets up a device with 1 GB free of 4 GB, usage access granted
 * and overlays allowed. AsyncTasks are queued instead of run, and runBackground runs them in
 * order. The other methods arrange packages, processes, usage stats and memory, and read back
 * started services, alarms, windows, dialogs and list rows. The FreeingActivityManager shadow
 * makes killing a package raise the available memory, so a boost has an effect tests can measure.
 */
package com.privovia.gameboosterx;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.boost.AppSettings;
import app.boost.MemoryCleaner;

import com.fonts.util.FontManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * The device that the tests stand on: installed packages, running processes, memory, usage access
 * and overlay permission, with background tasks run when a test says so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BoosterTest.FreeingActivityManager.class)
public abstract class BoosterTest {
    public static final String GAME = "com.example.game";
    public static final String OTHER = "com.example.other";
    /**
     * One mebibyte, 1048576 bytes; the memory figures below are multiples of it.
     */
    public static final long MB = 1L << 20;

    /**
     * Tasks handed to the AsyncTask executor wait here until runBackground runs them.
     */
    public final List<Runnable> background = new ArrayList<>();
    /**
     * The last last-used time handed out by used(); each package passed to it raises this by one.
     */
    public long usedAt;
    public RAMBooster app;

    /** Stopping a package frees 100 MB once. */
    @Implements(ActivityManager.class)
    public static class FreeingActivityManager extends ShadowActivityManager {
        /**
         * The packages already killed. The set is static, so resetDevice clears it for each test.
         */
        public static final Set<String> stopped = new LinkedHashSet<>();

        @Implementation
        protected void killBackgroundProcesses(String packageName) {
            super.killBackgroundProcesses(packageName);
            // Only the first kill of a package adds memory. With 1024 MB free, killing a package
            // gives 1124 MB, and killing it again leaves 1124 MB.
            if (stopped.add(packageName)) {
                ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
                getMemoryInfo(info);
                info.availMem += 100 * MB;
                setMemoryInfo(info);
            }
        }
    }

    @Before
    public void resetDevice() {
        // Routing AsyncTasks into the list keeps them from running until a test calls
        // runBackground.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        app = (RAMBooster) RuntimeEnvironment.getApplication();
        // The app keeps these for the life of its process, and each test starts a new one.
        AppSettings.instance = null;
        // Creating AppSettings at once lets tests read and write AppSettings.prefs before they
        // start an activity.
        AppSettings.getInstance(app);
        MemoryCleaner.instance = null;
        FontManager.instance = null;
        MainActivity.RamBoosterFragment.loadPending = false;
        c.b.a.c_2.a = null;
        ServiceAppLaunchDetector.lastGamePackage = "";
        FreeingActivityManager.stopped.clear();
        // The default device has 1024 MB available of 4096 MB and is not low on memory.
        memory(1024 * MB, 4096 * MB, false);
        // Usage access and overlay permission start granted; tests that need them missing turn
        // them off.
        usageAccess(true);
        ShadowSettings.setCanDrawOverlays(true);
    }

    public void runBackground() {
        // A task may queue more tasks, so the loop runs until the list stays empty.
        while (!background.isEmpty()) {
            // remove(0) keeps first-queued order. Idling after each task delivers what it posted
            // to the main thread before the next task runs.
            background.remove(0).run();
            idle();
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    public ActivityManager activityManager() {
        return (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
    }

    public void memory(long available, long total, boolean low) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        info.availMem = available;
        info.totalMem = total;
        // lowMemory is set as given, independent of the two figures.
        info.lowMemory = low;
        shadowOf(activityManager()).setMemoryInfo(info);
    }

    public void usageAccess(boolean granted) {
        // Denied means MODE_IGNORED, which hasUsageAccess reads as no access because only
        // MODE_ALLOWED counts.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), app.getPackageName(), granted ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_IGNORED);
    }

    public void install(String packageName, String label, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // nonLocalizedLabel lets loadLabel return the label without a string resource.
        info.applicationInfo.nonLocalizedLabel = label;
        // This flag is the bit that isSystemApp tests.
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    public void running(String... packages) {
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (String packageName : packages) {
            // One process per package, named after it, with pid 1 and that package as its only
            // pkgList entry.
            processes.add(new ActivityManager.RunningAppProcessInfo(packageName, 1, new String[] {packageName}));
        }
        shadowOf(activityManager()).setProcesses(processes);
    }

    /** Usage stats name the given packages as used in this order, the last one in front. */
    public void used(String... packages) {
        android.app.usage.UsageStatsManager usage = (android.app.usage.UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE);
        for (String packageName : packages) {
            // The pre-increment gives each package a later last-used time than the one before it,
            // in argument order.
            shadowOf(usage).addUsageStats(android.app.usage.UsageStatsManager.INTERVAL_DAILY,
                    ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(packageName).setLastTimeUsed(++usedAt).build());
        }
    }

    public static boolean pref(String key) {
        return AppSettings.prefs.getBoolean(key, false);
    }

    public Intent nextService() {
        return shadowOf(app).getNextStartedService();
    }

    /** The started booster's source, or null when none was started. */
    public String boosterSource() {
        Intent intent = nextService();
        return intent == null ? null : intent.getStringExtra(ServiceBooster.FROM_WHERE_EXTRA);
    }

    /** The receivers and services that alarms are set for, by class name, sorted. */
    public List<String> alarms() {
        List<String> targets = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // The alarm's PendingIntent is read back to its saved intent, and only the simple
            // class name is kept.
            String name = shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName();
            targets.add(name.substring(name.lastIndexOf('.') + 1));
        }
        // Sorting makes the result independent of the order in which alarms were set.
        Collections.sort(targets);
        return targets;
    }

    /** The views added to the window manager and not yet removed. */
    public List<android.view.View> windows() {
        android.view.WindowManager windowManager = (android.view.WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
    }

    public static String text(android.view.View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The newest showing dialog whose message holds the given text. */
    public static Dialog dialog(String message) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Searching from the end finds the newest match first. Dialogs that are dismissed or have
        // no message view are passed over.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            TextView view = dialogs.get(i).findViewById(android.R.id.message);
            if (dialogs.get(i).isShowing() && view != null && view.getText().toString().contains(message)) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    public static void click(Dialog dialog, int which) {
        // Dialogs may be platform or androidx AlertDialogs; both are handled, and any other dialog
        // fails the cast.
        Button button = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which)
                : ((androidx.appcompat.app.AlertDialog) dialog).getButton(which);
        button.performClick();
        // Idling lets the button's handler finish before the caller asserts.
        idle();
    }

    /** The list fragment's RecyclerView, the only child of the container. */
    public static RecyclerView list(android.app.Activity activity) {
        return (RecyclerView) ((android.view.ViewGroup) activity.findViewById(R.id.container)).getChildAt(0);
    }

    /** Lays the list out and returns the holder at a position. */
    public static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Without a measure and layout pass, the RecyclerView has no holders and
        // findViewHolderForAdapterPosition returns null. The list is measured at exactly 1080 by
        // 1920 pixels.
        list.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, android.view.View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }
}
