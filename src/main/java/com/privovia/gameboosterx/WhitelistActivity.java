package com.privovia.gameboosterx;

import android.os.Bundle;
import android.view.MenuItem;

import b.a.c.j;
import b.k.a.a_2;
import b.k.a.i;

import app.boost.AppInfo;

/**
 * Shows WhitelistFragment as a single column. It must implement the listener, or the fragment
 * throws when it attaches.
 */
public class WhitelistActivity extends j implements WhitelistFragment.OnListFragmentInteractionListener
{
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.whitelist_activity);

        setTitle(R.string.menu_whitelist);
        n().m(true);


        // On recreation the fragment manager restores the fragment itself. Adding it again would
        // place a second copy in the container.
        if (savedInstanceState == null) {
            i fragmentManager = (i) i();
            a_2 transaction = new a_2(fragmentManager);
            WhitelistFragment fragment = new WhitelistFragment();
            Bundle args = new Bundle();
            args.putInt(WhitelistFragment.ARG_COLUMN_COUNT, 1);
            fragment.f0(args);
            transaction.e(R.id.container, fragment, null, 2);
            transaction.d();
        }
    }

    @Override
    public void onItemInteraction(AppInfo item) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The home/up arrow closes the activity.
        if(item.getItemId() == android.R.id.home)
        {
            finish();
            return true;
        }

        return true;
    }

}
