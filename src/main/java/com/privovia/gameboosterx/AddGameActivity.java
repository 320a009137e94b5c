/*
 * Screen that shows a single-column WhitelistListFragment under the add-game title and closes when
 * the action bar's up arrow is pressed.
 */
package com.privovia.gameboosterx;

import android.os.Bundle;
import android.view.MenuItem;

import app.boost.AppInfo;
import app.boost.WhitelistListFragment;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class AddGameActivity extends AppCompatActivity
        implements WhitelistListFragment.OnAppSelectedListener {

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.whitelist_activity);
        setTitle(R.string.add_game_title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Show the list fragment.
        if (savedInstanceState == null) {
            // Runs only on first creation; after recreation the fragment manager restores the
            // existing fragment itself.
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            WhitelistListFragment listFragment = new WhitelistListFragment();
            Bundle arguments = new Bundle();
            arguments.putInt("column-count", 1);
            listFragment.setArguments(arguments);
            transaction.replace(R.id.container, listFragment, (String) null);
            transaction.commit();
        }
    }

    /**
     * Selecting an app does nothing in this activity.
     */
    @Override public void onAppSelected(AppInfo app) {
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Every menu item is reported as handled, not only home.
        return true;
    }
}
