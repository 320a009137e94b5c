/*
 * Boots MainActivity under Robolectric, waits for the games list to get an adapter, then prints
 * the title, tabs, RAM percentage, boost button, listed games and any open alert dialog. It
 * asserts nothing, so it fails only when one of these reads throws.
 */
package com.privovia.gameboosterx;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app on Robolectric, its host here, and prints what the main screen shows. Not part of
 * the default test run: mvn -B test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView games = activity.findViewById(R.id.list);
        // The adapter may arrive after setup(), so this polls up to 100 times, 50 ms apart (about
        // 5 s). Sleeping lets other threads post, idle() runs their work, and the test carries on
        // even if no adapter ever arrives.
        for (int i = 0; i < 100 && games.getAdapter() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Advances the looper clock by 2 s, so messages posted with a delay of up to 2 s also run
        // before anything is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            System.out.println("Tab: " + tabs.getTabAt(i).getText());
        }
        System.out.println("RAM used: " + ((TextView) activity.findViewById(R.id.tv_progress)).getText() + " %");
        System.out.println("Button: " + ((Button) activity.findViewById(R.id.button_ram_boost)).getText());
        // A RecyclerView creates children only in layout. measure(0, 0) passes UNSPECIFIED specs,
        // and without the 1080x1920 layout getChildCount() below would stay 0.
        games.measure(0, 0);
        games.layout(0, 0, 1080, 1920);
        System.out.println("Games: " + (games.getAdapter() == null ? 0 : games.getAdapter().getItemCount()) + " entries");
        for (int i = 0; i < games.getChildCount(); i++) {
            TextView label = games.getChildAt(i).findViewById(R.id.appNameView);
            System.out.println("  [" + label.getText() + "]");
        }
        // getShownDialogs also keeps dialogs already dismissed, hence the isShowing check.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog instanceof AlertDialog) {
                AlertDialog alert = (AlertDialog) dialog;
                System.out.println("Dialog: " + shadowOf(alert).getTitle() + " - " + shadowOf(alert).getMessage());
                System.out.println("  [" + alert.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "] ["
                        + alert.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
            }
        }
    }
}
