/*
 * Robolectric tests of MainActivity. Each test starts the activity and reads its views and dialogs
 * through the BoosterTest helpers. The licence callback answers refusal in these tests, so the buy
 * dialog appears on every start, and several tests dismiss it first. Launch-count and rated flags
 * live in AppSettings.prefs under the keys used here. Tests write those prefs before start() to
 * choose which prompts should appear. Boost and grid tests run background work and idle the looper
 * before reading results.
 */
package com.privovia.gameboosterx;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.boost.AppSettings;

import com.fonts.util.FontManager;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.vending.licensing.Policy;
import com.triggertrap.seekarc.SeekArc;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends BoosterTest {

    /**
     * Runs the full create-start-resume lifecycle and returns the live activity.
     */
    public MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startShowsTheMainScreenBehindTheUnlicensedDialog() {
        MainActivity activity = start();

        assertEquals(activity.getString(R.string.app_name), activity.getSupportActionBar().getTitle());
        assertSame(FontManager.getInstance(app).getTypeface("Roboto-Light.ttf"), ((TextView) ((Toolbar) activity.findViewById(R.id.toolbar)).getChildAt(0)).getTypeface());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals(activity.getString(R.string.tab_ram_booster), tabs.getTabAt(0).getText());
        assertEquals(activity.getString(R.string.tab_automatic), tabs.getTabAt(1).getText());
        NavigationView nav = activity.findViewById(R.id.nav_view);
        assertEquals("Version: 4.0", text(nav.getHeaderView(0), R.id.version));
        assertTrue(app.getSettings().isPackageWhitelisted("com.google.android.gms"));
        assertTrue(app.getSettings().isPackageWhitelisted("com.android.chrome"));
        // Reading with a default of 1 and expecting 2 shows that the first start itself writes the
        // launch counter.
        assertEquals(2, AppSettings.prefs.getInt("KEY_NU42R_OF_LAUNCHES09", 1));

        // On start, the refusal must show the toast and the buy dialog together.
        assertEquals(activity.getString(R.string.dont_allow), ShadowToast.getTextOfLatestToast());
        Dialog buy = dialog(activity.getString(R.string.unlicensed_dialog_body));
        assertNotNull(buy);
        // The positive button must open this package's store page with ACTION_VIEW and finish the
        // activity.
        click(buy, AlertDialog.BUTTON_POSITIVE);
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("http://market.android.com/details?id=" + app.getPackageName(), store.getDataString());
        assertTrue(activity.isFinishing());

        // The buy dialog is looked up by its text again, and the negative button must finish the
        // second activity.
        MainActivity second = start();
        click(dialog(activity.getString(R.string.unlicensed_dialog_body)), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(second.isFinishing());
    }

    @Test
    public void licenceAnswersPickTheirDialogs() {
        MainActivity activity = start();
        String buyBody = activity.getString(R.string.unlicensed_dialog_body);
        // Each answer below is preceded by dismissing the open buy dialog, so a later lookup finds
        // only a dialog that answer raised.
        dialog(buyBody).dismiss();
        activity.licenseCallback.dontAllow(Policy.RETRY);
        idle();
        Dialog retry = dialog(activity.getString(R.string.unlicensed_dialog_retry_body));
        assertNotNull(retry);
        // Retry checks again, and the stand-in refuses again.
        click(retry, AlertDialog.BUTTON_POSITIVE);
        assertFalse(activity.isFinishing());
        assertNotNull(dialog(buyBody));

        // Codes 1 to 4 each show the formatted error toast. Codes 1 to 3 must also bring back the
        // buy dialog, while code 4 must not; for example, at code 4 the expected presence is
        // false.
        for (int code = 1; code <= 4; code++) {
            dialog(buyBody).dismiss();
            activity.licenseCallback.applicationError(code);
            idle();
            assertEquals(String.format(activity.getString(R.string.application_error), code), ShadowToast.getTextOfLatestToast());
            assertEquals(code <= 3, dialog(buyBody) != null);
        }
    }

    @Test
    public void usageAccessPromptShowsOnTheFirstLaunchOnly() {
        // Usage access is reported as denied, so the first launch prompts for it.
        usageAccess(false);
        String prompt = app.getString(R.string.usage_access_permission_summary);
        start();
        Dialog first = dialog(prompt);
        assertNotNull(first);
        click(first, AlertDialog.BUTTON_POSITIVE);
        // The positive button must open the system usage-access settings.
        assertEquals(android.provider.Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());

        // The second start finds the launch counter already advanced, so the prompt must not
        // return even though access is still denied.
        start();
        assertNull(dialog(prompt));
    }

    @Test
    public void ratePromptShowsOnLaunchSixAndThirteenWhileAllowed() {
        // The stored freed amount of 300 MB is what fills the rate text, which is formatted with
        // "300".
        AppSettings.prefs.edit().putFloat(AppSettings.KEY_RAM_STORED_VALUE, 300 * MB).apply();
        String rateText = app.getString(R.string.rate_summary, "300");
        // The counter is preset before each start. Launch 5 must not prompt, while 6 and 13 must.
        int[] launches = {5, 6, 13};
        boolean[] shown = {false, true, true};
        for (int i = 0; i < launches.length; i++) {
            AppSettings.prefs.edit().putInt("KEY_NU42R_OF_LAUNCHES09", launches[i]).apply();
            start();
            Dialog rate = dialog(rateText);
            assertEquals(shown[i], rate != null);
            if (rate != null) {
                rate.dismiss();
            }
        }

        AppSettings.prefs.edit().putInt("KEY_NU42R_OF_LAUNCHES09", 6).apply();
        start();
        // Rating through the positive button opens the store details page and sets KEY_RA24D09.
        // After that, launch 13 must no longer prompt.
        click(dialog(rateText), AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=" + app.getPackageName(), shadowOf(app).getNextStartedActivity().getDataString());
        assertTrue(pref("KEY_RA24D09"));
        AppSettings.prefs.edit().putInt("KEY_NU42R_OF_LAUNCHES09", 13).apply();
        start();
        assertNull(dialog(rateText));

        // The neutral button must also set the rated flag.
        AppSettings.prefs.edit().putBoolean("KEY_RA24D09", false).putInt("KEY_NU42R_OF_LAUNCHES09", 6).apply();
        start();
        click(dialog(rateText), AlertDialog.BUTTON_NEUTRAL);
        assertTrue(pref("KEY_RA24D09"));

        // With nothing freed yet, launch 6 must not prompt at all.
        AppSettings.prefs.edit().putBoolean("KEY_RA24D09", false).putInt("KEY_NU42R_OF_LAUNCHES09", 6)
                .putFloat(AppSettings.KEY_RAM_STORED_VALUE, 0).apply();
        start();
        assertNull(dialog(app.getString(R.string.rate_summary, "0")));
    }

    @Test
    public void gaugeShowsTheUsedPercent() {
        // 1024 MB available out of 4096 MB gives 3072 MB used, which is 75 percent, shown in both
        // the text and the arc.
        memory(1024 * MB, 4096 * MB, false);
        MainActivity activity = start();
        assertEquals("75", text(activity.findViewById(R.id.app_bar_main2), R.id.tv_progress));
        assertEquals(75, ((SeekArc) activity.findViewById(R.id.seekArc)).getProgress());
    }

    @Test
    public void boostStopsTheRunningAppsAndShowsWhatWasFreed() {
        install(GAME, "Game", false);
        install(OTHER, "Other", false);
        // The app's own package is listed as running, and OTHER is whitelisted. That leaves GAME
        // as the only package the boost may stop.
        running(GAME, app.getPackageName(), OTHER);
        app.getSettings().setPackageWhitelisted(OTHER, true);
        MainActivity activity = start();
        Button boost = activity.findViewById(R.id.button_ram_boost);
        // The button stays disabled with the getting-ready text until background work finishes and
        // a further second passes.
        assertEquals(activity.getString(R.string.button_getting_ready), boost.getText().toString());
        assertFalse(boost.isEnabled());
        runBackground();
        idleFor(1000);
        assertEquals(activity.getString(R.string.button_boost), boost.getText().toString());

        boost.performClick();
        idle();
        assertEquals("[" + GAME + "]", FreeingActivityManager.stopped.toString());
        // The stored value is a float of bytes, so it is cast to long to compare with 100 MB.
        assertEquals(100 * MB, (long) AppSettings.prefs.getFloat(AppSettings.KEY_RAM_STORED_VALUE, 0));
        // The popup's title carries the freed amount with its unit. Its message carries the bare
        // number.
        Dialog popup = dialog(activity.getString(R.string.freed_up, "100 MB"));
        assertNotNull(popup);
        assertTrue(text(popup.getWindow().getDecorView(), android.R.id.message)
                .contains(activity.getString(R.string.rate_popup_message1, "100")));
        // The neutral button on the popup sets the rated flag, as in the rate prompt.
        click(popup, AlertDialog.BUTTON_NEUTRAL);
        assertTrue(pref("KEY_RA24D09"));

        // The second boost must report 0 MB through a snackbar and put back the boost label once a
        // second has passed.
        boost.performClick();
        idleFor(1000);
        TextView snackbar = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(activity.getString(R.string.freed_up, "0 MB"), snackbar.getText().toString());
        assertEquals(activity.getString(R.string.button_boost), boost.getText().toString());
    }

    @Test
    public void gamesGridListsBoostedAppsAndReloadsAfterTheAddGameScreen() {
        install(GAME, "Game", false);
        install(OTHER, "Other", false);
        // Only GAME is marked as boosted, so the grid must start with one tile.
        AppSettings.prefs.edit().putBoolean(AppSettings.KEY_PACKAGE_BOOST + GAME, true).apply();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        runBackground();
        RecyclerView grid = main.get().findViewById(R.id.list);
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("Game", text(row(grid, 0).itemView, R.id.appNameView));

        main.get().findViewById(R.id.fab).performClick();
        Intent addGame = shadowOf(app).getNextStartedActivity();
        assertEquals(AddGameActivity.class.getName(), addGame.getComponent().getClassName());
        // Pausing and stopping the main screen lets the later restart-start-resume run its reload.
        // The grid reference is kept, so the update must reach the same RecyclerView.
        main.pause().stop();
        AddGameActivity screen = Robolectric.buildActivity(AddGameActivity.class, addGame).setup().get();
        runBackground();
        // Row 1 of the add-game list is Other, because the boosted Game sorts first. Clicking it
        // adds Other to the game list.
        row(list(screen), 1).itemView.findViewById(R.id.buttonView).performClick();
        main.restart().start().resume();
        runBackground();
        assertEquals(2, grid.getAdapter().getItemCount());
        assertEquals("Other", text(row(grid, 1).itemView, R.id.appNameView));
    }
}
