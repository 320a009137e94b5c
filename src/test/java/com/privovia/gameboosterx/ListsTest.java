/*
 * Robolectric tests for the add-game and whitelist list screens. Each test installs packages
 * through the BoosterTest helpers, opens the screen, and runs background work so the RecyclerView
 * adapter fills. It then reads the rows and clicks a row's button to toggle a per-package setting.
 * Assertions check both the stored setting in app.getSettings() and the same row's button and
 * status text, so a toggle must rebind the visible row in place. Both screens must finish when the
 * home menu item is chosen.
 */
package com.privovia.gameboosterx;

import android.view.MenuItem;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.boost.AppSettings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ListsTest extends BoosterTest {

    /**
     * Binds each adapter position through row() and reads its name view. The tests compare the
     * joined string, so this checks which rows are shown and their order.
     */
    public List<String> labels(RecyclerView list) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            labels.add(text(row(list, i).itemView, R.id.appNameView));
        }
        return labels;
    }

    @Test
    public void addGameListsUserAppsWithAddedOnesFirstAndFlipsTheGameFlag() {
        install("com.example.beta", "Beta", false);
        install("com.example.alpha", "Alpha", false);
        install("com.example.zed", "Zed", false);
        install("com.example.system", "System", true);
        // Marks Zed as boosted before the screen opens. The expected list puts Zed ahead of the
        // unmarked Alpha and Beta, which are alphabetical, and leaves out the app installed with
        // the system flag.
        AppSettings.prefs.edit().putBoolean(AppSettings.KEY_PACKAGE_BOOST + "com.example.zed", true).apply();
        AddGameActivity screen = Robolectric.buildActivity(AddGameActivity.class).setup().get();
        // The adapter is filled only after background work runs, so reading the list before this
        // would see no rows.
        runBackground();
        RecyclerView list = list(screen);
        assertEquals("[Zed, Alpha, Beta]", labels(list).toString());
        View zed = row(list, 0).itemView;
        assertEquals(app.getString(R.string.present_in_game_list), text(zed, R.id.statusView));

        View alpha = row(list, 1).itemView;
        // The first click must enable the boost setting and relabel the same row. The second click
        // must undo both changes, leaving an empty status text.
        alpha.findViewById(R.id.buttonView).performClick();
        assertTrue(app.getSettings().isPackageBoostEnabled("com.example.alpha"));
        assertEquals(app.getString(R.string.button_remove), text(alpha, R.id.buttonView));
        assertEquals(app.getString(R.string.present_in_game_list), text(alpha, R.id.statusView));
        alpha.findViewById(R.id.buttonView).performClick();
        assertFalse(app.getSettings().isPackageBoostEnabled("com.example.alpha"));
        assertEquals(app.getString(R.string.button_add), text(alpha, R.id.buttonView));
        assertEquals("", text(alpha, R.id.statusView));

        // The home item is passed straight to onOptionsItemSelected, because there is no real menu
        // in the test.
        screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void whitelistListsAppsButPlayServicesAndChromeAndItsAppsAreNotStopped() {
        // Play services and Chrome are installed but must not be listed. Only Browser, installed
        // with the system flag, and Game appear, sorted by label.
        install("com.google.android.gms", "Play services", true);
        install("com.android.chrome", "Chrome", false);
        install(GAME, "Game", false);
        install(OTHER, "Browser", true);
        running(GAME, OTHER);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The whitelist screen is built from the intent the main screen's card click started, so
        // the click's own intent is what gets tested.
        main.findViewById(R.id.cv_whitelist).performClick();
        WhitelistActivity screen = Robolectric.buildActivity(WhitelistActivity.class,
                org.robolectric.Shadows.shadowOf(app).getNextStartedActivity()).setup().get();
        runBackground();
        RecyclerView list = list(screen);
        assertEquals("[Browser, Game]", labels(list).toString());

        View game = row(list, 1).itemView;
        game.findViewById(R.id.buttonView).performClick();
        assertTrue(app.getSettings().isPackageWhitelisted(GAME));
        assertEquals(app.getString(R.string.button_remove), text(game, R.id.buttonView));
        assertEquals(app.getString(R.string.whitelisted), text(game, R.id.statusView));

        // A fresh main screen is built so the boost reads the new whitelist. With GAME
        // whitelisted, only OTHER of the two running apps may be stopped.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        runBackground();
        main.findViewById(R.id.button_ram_boost).performClick();
        assertEquals("[" + OTHER + "]", FreeingActivityManager.stopped.toString());

        // The row is looked up again through row() rather than reusing the earlier view.
        row(list, 1).itemView.findViewById(R.id.buttonView).performClick();
        assertFalse(app.getSettings().isPackageWhitelisted(GAME));
        assertEquals(app.getString(R.string.button_add), text(row(list, 1).itemView, R.id.buttonView));
        MenuItem home = new RoboMenuItem(android.R.id.home);
        assertTrue(screen.onOptionsItemSelected(home));
        assertTrue(screen.isFinishing());
    }
}
