/*
 * Robolectric tests for the broadcast receivers, the screen-event detector, the home widget and
 * the restart receiver. Each test flips the switches in AppSettings.prefs, then delivers an intent
 * to the receiver directly. It checks whether ServiceBooster was started, and with which source,
 * through boosterSource(), or checks the scheduled alarms through alarms(). Every trigger is
 * expected to pass its own source value in the booster intent, so these tests pin that numbering.
 * Memory and running-service state come from the BoosterTest helpers and the shadow activity
 * manager.
 */
package com.privovia.gameboosterx;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.boost.AppSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReceiversTest extends BoosterTest {

    /**
     * Peeks at the earliest scheduled alarm on the shadow AlarmManager without consuming it.
     */
    public ShadowAlarmManager.ScheduledAlarm nextAlarm() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
    }

    @Test
    public void smartBoostStartsTheBoosterOnlyWhenMemoryIsLow() {
        // With the smart-boost switch off, even low memory must not start the booster.
        memory(100 * MB, 4096 * MB, true);
        new ReceiverSmart().onReceive(app, new Intent());
        assertNull(boosterSource());

        AppSettings.prefs.edit().putBoolean(AppSettings.KEY_SMART_BOOST, true).apply();
        // With the switch on, the low-memory flag decides. Normal memory starts nothing, and low
        // memory starts the booster with source "1".
        memory(2048 * MB, 4096 * MB, false);
        new ReceiverSmart().onReceive(app, new Intent());
        assertNull(boosterSource());
        memory(100 * MB, 4096 * MB, true);
        new ReceiverSmart().onReceive(app, new Intent());
        assertEquals("1", boosterSource());

        // No second start while the booster runs.
        ActivityManager.RunningServiceInfo booster = new ActivityManager.RunningServiceInfo();
        booster.service = new ComponentName(app, ServiceBooster.class);
        shadowOf(activityManager()).setServices(Collections.singletonList(booster));
        new ReceiverSmart().onReceive(app, new Intent());
        assertNull(boosterSource());
    }

    @Test
    public void ramLevelStartsTheBoosterWhenUseReachesTheChosenLevel() {
        AppSettings.prefs.edit().putBoolean(AppSettings.KEY_RAM_BOOST, true).apply();
        // The level is entry 4 of ram_percentage_values. If it were 70, 310 MB free out of 1000 MB
        // means 69 percent used, which starts nothing. 300 MB free means exactly 70 percent used,
        // which starts the booster with source "2".
        int level = Integer.parseInt(app.getResources().getStringArray(R.array.ram_percentage_values)[4]);
        memory((101 - level) * 10 * MB, 1000 * MB, false);
        new ReceiverRAMLevel().onReceive(app, new Intent());
        assertNull(boosterSource());
        memory((100 - level) * 10 * MB, 1000 * MB, false);
        new ReceiverRAMLevel().onReceive(app, new Intent());
        assertEquals("2", boosterSource());

        // With the switch off, the same memory level must start nothing.
        AppSettings.prefs.edit().putBoolean(AppSettings.KEY_RAM_BOOST, false).apply();
        new ReceiverRAMLevel().onReceive(app, new Intent());
        assertNull(boosterSource());
    }

    @Test
    public void intervalStartsTheBoosterAndSetsItsNextAlarm() {
        // The interval switch is off by default, so nothing starts.
        new ReceiverPeriodicInterval().onReceive(app, new Intent());
        assertNull(boosterSource());

        AppSettings.prefs.edit().putBoolean(AppSettings.KEY_INTERVAL_BOOST, true).apply();
        new ReceiverPeriodicInterval().onReceive(app, new Intent());
        assertEquals("3", boosterSource());
        // The next alarm is not set at once but only after about six seconds.
        assertEquals("[]", alarms().toString());
        idleFor(6000);
        assertEquals("[ReceiverPeriodicInterval]", alarms().toString());
        long seconds = Long.parseLong(app.getResources().getStringArray(R.array.timely_values)[5]);
        long delay = nextAlarm().triggerAtTime - System.currentTimeMillis();
        // The alarm is expected at timely_values[5] seconds from the first delivery. After 6000 ms
        // have passed, the remaining delay should be that interval less 6000 ms, within a second.
        assertTrue(delay + " ms", Math.abs(delay - (seconds * 1000 - 6000)) < 1000);
    }

    @Test
    public void screenEventsSetOrCancelTheBoostAlarm() {
        AppSettings.prefs.edit().putBoolean(AppSettings.KEY_SINGLE_BOOST, true).apply();
        // Creating the detector is what registers its screen receivers. Broadcasts sent before
        // this, or after destroy, reach no detector code.
        ServiceController<ServiceScreenEventDetector> detector = Robolectric.buildService(ServiceScreenEventDetector.class).create();
        String[] events = {Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_ON};
        // mode: 0 screen off, 1 screen on, 2 both
        boolean[][] boosts = {{true, false}, {false, true}, {true, true}};
        // Each mode is tried with screen off and then screen on. An event outside the chosen mode
        // must leave no booster alarm, as the boosts table lists per mode.
        for (int mode = 0; mode < 3; mode++) {
            AppSettings.prefs.edit().putInt(AppSettings.KEY_SINGLE_BOOST_EVENT, mode).apply();
            for (int e = 0; e < 2; e++) {
                app.sendBroadcast(new Intent(events[e]));
                idle();
                assertEquals("mode " + mode + " " + events[e], boosts[mode][e] ? "[ServiceBooster]" : "[]", alarms().toString());
            }
        }
        // The alarm left from mode 2's screen-on event must carry source "4" and fire about a
        // second later.
        ShadowAlarmManager.ScheduledAlarm alarm = nextAlarm();
        assertEquals("4", shadowOf(alarm.operation).getSavedIntent().getStringExtra(ServiceBooster.FROM_WHERE_EXTRA));
        assertTrue(Math.abs(alarm.triggerAtTime - System.currentTimeMillis() - 1000) < 500);

        // Turning the switch off makes the next screen event leave no alarm.
        AppSettings.prefs.edit().putBoolean(AppSettings.KEY_SINGLE_BOOST, false).apply();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        assertEquals("[]", alarms().toString());

        AppSettings.prefs.edit().putBoolean(AppSettings.KEY_SINGLE_BOOST, true).apply();
        // After destroy the receivers are gone, so no alarm appears even with the switch back on.
        detector.destroy();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();
        assertEquals("[]", alarms().toString());
    }

    @Test
    public void widgetButtonStartsTheBooster() {
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        // The shadow manager inflates the widget layout, so its button can be clicked like a
        // normal view.
        int id = widgets.createWidget(HomeWidget.class, R.layout.home_widget);
        View button = widgets.getViewFor(id).findViewById(R.id.widget_button);
        assertTrue(button.hasOnClickListeners());
        button.performClick();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The click broadcast is the last one sent and must be addressed to HomeWidget.
        Intent click = sent.get(sent.size() - 1);
        assertEquals(HomeWidget.class.getName(), click.getComponent().getClassName());
        // Robolectric hands explicit broadcasts only to receivers whose filter matches: deliver it as Android does.
        new HomeWidget().onReceive(app, click);
        assertEquals("6", boosterSource());
    }

    @Test
    public void restartPutsTheDetectorsAlarmsAndFloatingServiceBack() {
        // All three detector switches and KEY_FLO24sfG_BOOSTER87587 are turned on. A boot intent
        // must then start the three services in this order and set the smart-boost alarm.
        AppSettings.prefs.edit().putBoolean(AppSettings.KEY_GAME_BOOST, true).putBoolean(AppSettings.KEY_SMART_BOOST, true)
                .putBoolean(AppSettings.KEY_SINGLE_BOOST, true).putBoolean("KEY_FLO24sfG_BOOSTER87587", true).apply();
        new ReceiverRestart().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(ServiceAppLaunchDetector.class.getName(), nextService().getComponent().getClassName());
        assertEquals(ServiceScreenEventDetector.class.getName(), nextService().getComponent().getClassName());
        assertEquals(FloatingService.class.getName(), nextService().getComponent().getClassName());
        assertEquals("[ReceiverSmart]", alarms().toString());

        // With all prefs cleared, a boot must start no service and set no alarm.
        AppSettings.prefs.edit().clear().apply();
        new ReceiverRestart().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(nextService());
        assertEquals("[]", alarms().toString());
    }
}
