/*
 * Drives MainActivity's automatic-boost and overlay switches under Robolectric the way a user taps
 * them, and checks what each tap leaves behind. That covers stored flags and option indexes,
 * alarms set on resume, services started or stopped, permission and subscription dialogs, and the
 * FPS overlay. Each test starts the activity through start, then clicks views and idles the main
 * looper so that posted work finishes before it asserts. Device state such as usage access,
 * overlay permission and stored preferences is set through the BoosterTest helpers before the
 * click it affects.
 */
package com.privovia.gameboosterx;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.Gravity;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;

import app.boost.AppSettings;

import c.b.a.c_2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AutomaticTest extends BoosterTest {
    public ActivityController<MainActivity> main;

    /**
     * setup runs create, start and resume, and the queued background tasks then run. Services
     * started during launch are cleared so that nextService sees only those the test's own clicks
     * start.
     */
    public MainActivity start() {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        runBackground();
        shadowOf(app).clearStartedServices();
        return main.get();
    }

    public Switch toggle(int id) {
        Switch view = main.get().findViewById(id);
        // Idling after the click lets anything the click handler posted run before the caller
        // asserts.
        view.performClick();
        idle();
        return view;
    }

    public String service(Intent intent) {
        // A null intent gives null, so a test can assert that nothing was started.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void switchesStoreTheirFlagsAndResumeSetsTheAlarms() {
        start();
        toggle(R.id.auto_intelligent_switch);
        toggle(R.id.auto_ram_percentage_switch);
        toggle(R.id.auto_timely_switch);
        toggle(R.id.auto_notify_switch);
        assertTrue(pref(AppSettings.KEY_SMART_BOOST));
        assertTrue(pref(AppSettings.KEY_RAM_BOOST));
        assertTrue(pref(AppSettings.KEY_INTERVAL_BOOST));
        // The flag is read with a default of true, so this check fails unless the notify toggle
        // stored false under that key.
        assertFalse(AppSettings.prefs.getBoolean("KEY_NO42Y_BOOST987h", true));
        // Toggling alone sets no alarms; they are set when the activity resumes.
        assertEquals("[]", alarms().toString());

        main.pause().resume();
        // Each enabled boost mode gives one alarm target, and alarms() returns the names sorted.
        assertEquals("[ReceiverPeriodicInterval, ReceiverRAMLevel, ReceiverSmart]", alarms().toString());

        toggle(R.id.auto_intelligent_switch);
        toggle(R.id.auto_timely_switch);
        main.pause().resume();
        // With the smart and interval switches turned back off, only the RAM-level alarm remains
        // after the next resume.
        assertEquals("[ReceiverRAMLevel]", alarms().toString());
    }

    @Test
    public void optionDialogsStoreThePickedIndexAndUpdateTheSummary() {
        MainActivity activity = start();
        // The six arrays are parallel: index i gives one dialog's opener, stored key, default,
        // options, summary format and summary view.
        int[] openers = {R.id.auto_ram_percentage_summary, R.id.auto_timely_header, R.id.auto_screen_summary};
        String[] keys = {AppSettings.KEY_RAM_BOOST_LEVEL, AppSettings.KEY_INTERVAL_BOOST_SECONDS, AppSettings.KEY_SINGLE_BOOST_EVENT};
        // These are the options checked before anything is picked, as indexes into each options
        // array.
        int[] defaults = {4, 5, 0};
        int[] options = {R.array.ram_percentage_options, R.array.timely_options, R.array.screen_options};
        int[] summaries = {R.string.auto_ram_percentage_summary, R.string.auto_timely_summary, R.string.auto_screen_summary};
        int[] views = {R.id.auto_ram_percentage_summary, R.id.auto_timely_summary, R.id.auto_screen_summary};
        for (int i = 0; i < openers.length; i++) {
            activity.findViewById(openers[i]).performClick();
            idle();
            ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            assertEquals(defaults[i], choices.getCheckedItemPosition());
            // Clicking position 1 picks the second option. Index 1 is stored, and the summary
            // shows that option's text in its format string.
            choices.performItemClick(null, 1, 1);
            idle();
            // Reading with a default of -1 makes a missing key fail the check.
            assertEquals(1, AppSettings.prefs.getInt(keys[i], -1));
            String option = activity.getResources().getStringArray(options[i])[1];
            assertEquals(activity.getString(summaries[i], option), text(activity.findViewById(R.id.app_bar_main2), views[i]));
        }
    }

    @Test
    public void screenSwitchStartsAndStopsTheScreenEventDetector() {
        start();
        toggle(R.id.auto_screen_switch);
        assertTrue(pref(AppSettings.KEY_SINGLE_BOOST));
        assertEquals(ServiceScreenEventDetector.class.getName(), service(nextService()));

        // Drains the stopped-service records left from launch, so the next record read comes from
        // the toggle off.
        while (shadowOf(app).getNextStoppedService() != null) {
        }
        toggle(R.id.auto_screen_switch);
        assertFalse(pref(AppSettings.KEY_SINGLE_BOOST));
        assertEquals(ServiceScreenEventDetector.class.getName(), service(shadowOf(app).getNextStoppedService()));
        // Turning the switch off stops the service and starts nothing new.
        assertNull(nextService());
    }

    @Test
    public void gameLaunchSwitchNeedsUsageAccess() {
        MainActivity activity = start();
        // Without usage access the switch must stay off and store nothing, and the dialog's
        // positive button opens the usage access settings.
        usageAccess(false);
        Switch gameLaunch = toggle(R.id.game_launch_boost_switch);
        assertFalse(gameLaunch.isChecked());
        assertFalse(pref(AppSettings.KEY_GAME_BOOST));
        click(dialog(activity.getString(R.string.usage_access_permission_summary)), DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        // Once access is granted, the same tap turns the switch on and starts
        // ServiceAppLaunchDetector.
        usageAccess(true);
        toggle(R.id.game_launch_boost_switch);
        assertTrue(gameLaunch.isChecked());
        assertTrue(pref(AppSettings.KEY_GAME_BOOST));
        assertEquals(ServiceAppLaunchDetector.class.getName(), service(nextService()));
    }

    @Test
    public void floatingSwitchExplainsWhatIsMissing() {
        MainActivity activity = start();
        // The floating switch checks usage access first and overlay permission second, showing one
        // dialog for each missing grant.
        usageAccess(false);
        Switch floating = toggle(R.id.floating_switch);
        assertFalse(floating.isChecked());
        Dialog usage = dialog(activity.getString(R.string.usage_access_permission_summary));
        assertNotNull(usage);
        usage.dismiss();

        usageAccess(true);
        ShadowSettings.setCanDrawOverlays(false);
        toggle(R.id.floating_switch);
        assertFalse(floating.isChecked());
        click(dialog(activity.getString(R.string.overlay_permission_summary)), DialogInterface.BUTTON_POSITIVE);
        // The overlay settings screen is started for a result and names this package in its data
        // URI.
        Intent overlaySettings = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION", overlaySettings.getAction());
        assertEquals("package:" + app.getPackageName(), overlaySettings.getDataString());
        // Nothing is started while either permission is missing.
        assertNull(nextService());

        ShadowSettings.setCanDrawOverlays(true);
        toggle(R.id.floating_switch);
        assertTrue(floating.isChecked());
        assertTrue(pref("KEY_FLO24sfG_BOOSTER87587"));
        assertEquals(FloatingService.class.getName(), service(nextService()));
    }

    @Test
    public void fpsOverlayIsBehindTheSubscription() {
        MainActivity activity = start();
        Switch fps = toggle(R.id.fps_switch);
        // Without a subscription the switch stays off, and the dialog offers the free
        // subscription.
        assertFalse(fps.isChecked());
        Dialog subscribe = dialog(activity.getString(R.string.fps_subs_message));
        assertEquals(activity.getString(R.string.button_subscribe_free),
                ((AlertDialog) subscribe).getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        click(subscribe, DialogInterface.BUTTON_POSITIVE);
        // Subscribing shows the purchase_wait toast and leaves the FPS flag off.
        assertEquals(activity.getString(R.string.purchase_wait), ShadowToast.getTextOfLatestToast());
        assertFalse(pref(AppSettings.KEY_FPS_SETTINGS));

        // With KEY_ENABLE_AUTOMATIC_SETTINGS stored as true, the same tap shows the
        // subscription-ended message with the plain subscribe button.
        AppSettings.prefs.edit().putBoolean(AppSettings.KEY_ENABLE_AUTOMATIC_SETTINGS, true).apply();
        toggle(R.id.fps_switch);
        Dialog ended = dialog(activity.getString(R.string.fps_subs_message_subs_ended));
        assertEquals(activity.getString(R.string.button_subscribe),
                ((AlertDialog) ended).getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        ended.dismiss();

        // With FPS enabled the subscription check passes, so a missing overlay permission is the
        // next thing the switch reports.
        app.getSettings().setFpsEnabled(true);
        ShadowSettings.setCanDrawOverlays(false);
        toggle(R.id.fps_switch);
        assertFalse(fps.isChecked());
        click(dialog(activity.getString(R.string.overlay_permission_summary)), DialogInterface.BUTTON_POSITIVE);
        assertEquals("android.settings.action.MANAGE_OVERLAY_PERMISSION",
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }

    /** While the overlay counts frames, frames come at 60 Hz as on a device, not as fast as the looper runs. */
    public static void paced() {
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
    }

    /**
     * Returns the three stored FPS choices in a fixed order, with -1 for any key not yet stored.
     */
    public static List<Integer> storedFps() {
        return Arrays.asList(AppSettings.prefs.getInt("KEY_FPS_POSdweTION", -1),
                AppSettings.prefs.getInt("KEY_FPS_SadqZE", -1), AppSettings.prefs.getInt("KEY_FPS_adsq2edOR", -1));
    }

    @Test
    public void fpsCustomizationStoresTheChoicesAndShowsTheOverlay() {
        app.getSettings().setFpsEnabled(true);
        // The stored choices 3, 22 and 2 must come back as the bottom-left, large and red buttons
        // when the dialog opens.
        AppSettings.prefs.edit().putInt("KEY_FPS_POSdweTION", 3).putInt("KEY_FPS_SadqZE", 22).putInt("KEY_FPS_adsq2edOR", 2).apply();
        MainActivity activity = start();
        paced();
        toggle(R.id.fps_switch);
        // idleFor moves the looper clock on 100 ms, so the work the toggle scheduled gets to run.
        idleFor(100);
        Dialog customization = ShadowDialog.getLatestDialog();
        RadioGroup position = customization.findViewById(R.id.rg_fps_pos);
        RadioGroup size = customization.findViewById(R.id.rg_fps_size);
        RadioGroup color = customization.findViewById(R.id.rg_fps_color);
        assertEquals(Arrays.asList(R.id.rb_fps_pos_bottom_left, R.id.rb_fps_size_large, R.id.rb_fps_color_red),
                Arrays.asList(position.getCheckedRadioButtonId(), size.getCheckedRadioButtonId(), color.getCheckedRadioButtonId()));
        position.check(R.id.rb_fps_pos_top_left);
        size.check(R.id.rb_fps_size_medium);
        color.check(R.id.rb_fps_color_accent);
        click(customization, DialogInterface.BUTTON_POSITIVE);
        idleFor(100);
        // Picking top-left, medium and accent stores 2, 18 and 1. The 18 is also the text size in
        // scaled pixels checked below.
        assertEquals(Arrays.asList(2, 18, 1), storedFps());
        assertTrue(pref(AppSettings.KEY_FPS_SETTINGS));
        c_2.a_2 overlay = c_2.a;
        assertTrue(windows().contains(overlay.f));
        assertEquals(Gravity.TOP | Gravity.START, overlay.g.gravity);
        assertEquals(18 * activity.getResources().getDisplayMetrics().scaledDensity, overlay.f.getTextSize(), 0.01);
        assertEquals(activity.getResources().getColor(R.color.colorAccent), overlay.f.getCurrentTextColor());

        toggle(R.id.fps_switch);
        idleFor(100);
        assertFalse(pref(AppSettings.KEY_FPS_SETTINGS));
        assertFalse(windows().contains(overlay.f));

        toggle(R.id.fps_switch);
        idleFor(100);
        // The negative button stores the defaults 0, 14 and 0 instead of the picked values.
        click(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        idleFor(100);
        assertEquals(Arrays.asList(0, 14, 0), storedFps());
        assertTrue(windows().contains(overlay.f));
        assertEquals(Gravity.TOP | Gravity.END, overlay.g.gravity);
        assertEquals(0xFFFFFFFF, overlay.f.getCurrentTextColor());
    }
}
