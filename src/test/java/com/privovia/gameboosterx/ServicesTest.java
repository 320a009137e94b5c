/*
 * Robolectric tests for the booster, game-launch detector and floating-button services.
 * ServiceBooster is driven through boost(), which passes a source value and a front package, then
 * runs background work. Its result shows in the stopped-package list and in a notification whose
 * id depends on the source. The detector and floating button are checked by the booster intent
 * they start, read with nextService(). The tests also check when each service stops itself or
 * removes its window.
 */
package com.privovia.gameboosterx;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import app.boost.AppSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ServicesTest extends BoosterTest {

    /**
     * Starts the booster as the system would, with a create followed by one start command, and
     * runs its background work before returning.
     */
    public ServiceController<ServiceBooster> boost(String source, String packageName) {
        Intent intent = new Intent(app, ServiceBooster.class).putExtra(ServiceBooster.FROM_WHERE_EXTRA, source)
                .putExtra(ServiceBooster.FOREFRONT_PACKAGENAME, packageName);
        ServiceController<ServiceBooster> booster = Robolectric.buildService(ServiceBooster.class, intent).create().startCommand(0, 1);
        runBackground();
        return booster;
    }

    /** The boost notification of a source, as its title and summary, or null. */
    public String notification(int source) {
        // Each source posts under its own id, 250 plus the source; source 5, for example, uses id
        // 255.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(250 + source);
        if (notification == null) {
            return null;
        }
        // Inflates the notification's RemoteViews into a throwaway parent so the title and summary
        // can be read as text.
        View view = notification.contentView.apply(app, new FrameLayout(app));
        return text(view, R.id.not_title) + " / " + text(view, R.id.not_summary);
    }

    @Test
    public void boosterCleansUpNotifiesAndStopsItself() {
        install(GAME, "Game", false);
        install(OTHER, "Other", false);
        running(GAME, OTHER);
        // A game-launch boost for GAME must leave GAME running and stop only OTHER. The
        // notification title names the game by its label.
        ServiceController<ServiceBooster> booster = boost("5", GAME);
        assertEquals("[" + OTHER + "]", FreeingActivityManager.stopped.toString());
        assertEquals(app.getString(R.string.game_launch_boost_header) + ": Game / " + app.getString(R.string.freed_up, "100 MB"), notification(5));
        assertFalse(shadowOf(booster.get()).isStoppedBySelf());
        // The booster must not stop itself at once, but only after five seconds.
        idleFor(5000);
        assertTrue(shadowOf(booster.get()).isStoppedBySelf());

        // Clicking the notification must start a new boost with source "0".
        new ReceiverNotifClick().onReceive(app, new Intent(app, ReceiverNotifClick.class));
        assertEquals("0", boosterSource());
    }

    @Test
    public void notificationTitleFollowsTheSourceAndTheNotifySwitch() {
        String freed = " / " + app.getString(R.string.freed_up, "0 MB");
        // The index is the source. Source 5 is checked apart from the others, because its title
        // adds the game label, which reads "(unknown)" for an uninstalled package. Source 8 falls
        // back to the app name.
        int[] titles = {R.string.app_name, R.string.auto_intelligent_header, R.string.auto_ram_percentage_header,
                R.string.auto_timely_header, R.string.auto_screen_header, 0, R.string.widget_title, R.string.floating_widget_header,
                R.string.app_name};
        for (int source = 0; source < titles.length; source++) {
            boost(Integer.toString(source), "com.example.missing");
            String title = source == 5 ? app.getString(R.string.game_launch_boost_header) + ": (unknown)" : app.getString(titles[source]);
            assertEquals(title + freed, notification(source));
        }

        // Turning KEY_NO42Y_BOOST987h off must stop the notification. Earlier ones are cancelled
        // first so an old one cannot match.
        AppSettings.prefs.edit().putBoolean("KEY_NO42Y_BOOST987h", false).apply();
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        boost("1", "");
        assertNull(notification(1));
    }

    @Test
    public void gameLaunchDetectorBoostsAGameComingToTheFront() {
        AppSettings.prefs.edit().putBoolean(AppSettings.KEY_GAME_BOOST, true).putBoolean(AppSettings.KEY_PACKAGE_BOOST + GAME, true).apply();
        running(app.getPackageName());
        used(GAME, OTHER);
        // The timer is cancelled so that detectTask runs only when the test calls it.
        ServiceAppLaunchDetector detector = Robolectric.buildService(ServiceAppLaunchDetector.class).create().startCommand(0, 1).startCommand(0, 2).get();
        detector.timer.cancel();
        // While OTHER is last in the used list, nothing starts. Once GAME is last, the booster
        // starts with source "5" and GAME as the front package.
        detector.detectTask.run();
        assertNull(nextService());

        used(OTHER, GAME);
        detector.detectTask.run();
        Intent booster = nextService();
        assertEquals("5", booster.getStringExtra(ServiceBooster.FROM_WHERE_EXTRA));
        assertEquals(GAME, booster.getStringExtra(ServiceBooster.FOREFRONT_PACKAGENAME));
        // A second run with GAME still in front must not boost again.
        detector.detectTask.run();
        assertNull(nextService());

        AppSettings.prefs.edit().putBoolean(AppSettings.KEY_GAME_BOOST, false).apply();
        // With the game-boost switch off, a started detector must stop itself within five seconds.
        ServiceController<ServiceAppLaunchDetector> off = Robolectric.buildService(ServiceAppLaunchDetector.class).create().startCommand(0, 2);
        idleFor(5000);
        assertTrue(shadowOf(off.get()).isStoppedBySelf());
    }

    @Test
    public void floatingButtonBoostsTheAppInFrontAndMovesWithTheFinger() {
        running(app.getPackageName());
        used(OTHER, GAME);
        ServiceController<FloatingService> service = Robolectric.buildService(FloatingService.class).create();
        View floating = service.get().floatingView;
        // Creating the service adds its view to the window manager.
        assertTrue(windows().contains(floating));
        // The button boosts the package last in the used list, here GAME, with source "7".
        floating.findViewById(R.id.im_floating_widget).performClick();
        Intent booster = nextService();
        assertEquals("7", booster.getStringExtra(ServiceBooster.FROM_WHERE_EXTRA));
        assertEquals(GAME, booster.getStringExtra(ServiceBooster.FOREFRONT_PACKAGENAME));

        View handle = floating.findViewById(R.id.floating_widget);
        // The rim around the button is the handle.
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 2, 2, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 42, 32, 0));
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) floating.getLayoutParams();
        assertEquals(40, params.x);
        assertEquals(230, params.y);

        // Destroying the service must remove the floating view from the window manager.
        service.destroy();
        assertFalse(windows().contains(floating));
    }
}
