/*
 * Hosts a single-column WhitelistFragment under the whitelist title and closes itself when the
 * action bar's up arrow is pressed.
 */
package com.privovia.gameboosterx;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.boost.AppInfo;

public class WhitelistActivity extends AppCompatActivity implements WhitelistFragment.OnListFragmentInteractionListener
{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.whitelist_activity);

        setTitle(R.string.menu_whitelist);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            WhitelistFragment fragment = new WhitelistFragment();
            Bundle args = new Bundle();
            args.putInt(WhitelistFragment.ARG_COLUMN_COUNT, 1);
            fragment.setArguments(args);
            transaction.replace(R.id.container, fragment, null);
            transaction.commit();
        }
    }

    @Override
    public void onItemInteraction(AppInfo item) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if(item.getItemId() == android.R.id.home)
        {
            finish();
            return true;
        }

        // Menu items other than home are also reported as handled.
        return true;
    }

}
