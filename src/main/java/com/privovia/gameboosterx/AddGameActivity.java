package com.privovia.gameboosterx;

import android.os.Bundle;
import android.view.MenuItem;

import app.boost.AppInfo;
import app.boost.WhitelistListFragment;

import b.a.c.j;
import b.k.a.a_2;
import b.k.a.i;

public class AddGameActivity extends j
        implements WhitelistListFragment.OnAppSelectedListener {

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.whitelist_activity);
        setTitle(R.string.add_game_title);
        n().m(true);

        // Show the list fragment.
        if (savedInstanceState == null) {
            i fragmentManager = (i) i();
            a_2 transaction = new a_2(fragmentManager);

            WhitelistListFragment listFragment = new WhitelistListFragment();
            Bundle arguments = new Bundle();
            // Asks for a one-column list.
            arguments.putInt("column-count", 1);
            listFragment.f0(arguments);
            transaction.e(R.id.container, listFragment, (String) null, 2);
            transaction.d();
        }
    }

    /**
     * Selecting an app has no effect on this screen.
     */
    @Override public void onAppSelected(AppInfo app) {
    }

    /**
     * Always returns true, so every item counts as handled; only Home closes the activity.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }
}
