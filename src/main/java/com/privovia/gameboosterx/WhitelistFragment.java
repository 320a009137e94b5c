/*
 * Shows the installed apps in a RecyclerView, either as a list or as a grid, each with its label,
 * icon, whitelist state, boost state and system-app flag. onCreateView sets the layout manager
 * from the column-count argument and starts LoadAppsTask. That task shows a non-cancelable
 * progress dialog, builds the list off the main thread with loadInstalledApps, and hands itself to
 * AdapterUpdateRunnable on the UI thread. The host activity must implement
 * OnListFragmentInteractionListener, which onAttach checks.
 */
package com.privovia.gameboosterx;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;
import util.system.SystemUtils;

import app.boost.AppInfo;
import app.boost.GameNameComparator;
import app.boost.SelectedFirstComparator;
import app.boost.AdapterUpdateRunnable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnListFragmentInteractionListener}
 * interface.
 */
public class WhitelistFragment extends Fragment {

    public static final String ARG_COLUMN_COUNT = "column-count";
    /**
     * A value of 1 or less gives a vertical list; a larger value gives a grid with that many
     * columns.
     */
    public int columnCount = 1;

    public OnListFragmentInteractionListener listener;

    public View rootView;

    public RecyclerView recyclerView;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public WhitelistFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // getInt returns 0 when the key is absent, which still leads to the list layout.
            columnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // The listener is cleared here and set again in onAttach when the fragment attaches.
        listener = null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnListFragmentInteractionListener) {
            listener = (OnListFragmentInteractionListener) context;
        } else {
            // Failing at attach time makes a host without the listener crash at once rather than
            // later.
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_whitelist_list, container, false);

        // Set the adapter
        if (rootView instanceof RecyclerView) {
            Context context = rootView.getContext();
            recyclerView = (RecyclerView) rootView;
            if (columnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, columnCount));
            }

            try {
                new LoadAppsTask().execute();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return rootView;
    }

    public class LoadAppsTask extends AsyncTask<Void, Void, Void> {
        public ProgressDialog progressDialog;
        public WhitelistFragment fragment = WhitelistFragment.this;

        /**
         * apps and fragment are public fields of the task object that AdapterUpdateRunnable
         * receives.
         */
        public ArrayList<AppInfo> apps = new ArrayList<>();

        @Override
        public Void doInBackground(Void... arg0) {

            apps.clear();
            try
            {
                // The field is replaced with a new list, and the UI update is posted only after
                // loading succeeds; a failure skips the update.
                apps = loadInstalledApps(WhitelistFragment.this);

                // doInBackground runs off the main thread, so the view update is handed to the UI
                // thread.
                getActivity().runOnUiThread(new AdapterUpdateRunnable(this));
            }
            catch(Throwable t)
            {

            }

            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage(getString(R.string.loading_apps));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);

            // Showing a dialog while the activity is finishing could fail, so it is skipped then;
            // any other error from show is ignored.
            if (!getActivity().isFinishing())
            {
                try
                {
                    progressDialog.show();
                }
                catch (Exception e)
                {}
            }
        }

        @Override
        public void onPostExecute(Void v)
        {
            super.onPostExecute(v);
            try {
                // Dismissal runs whether or not the adapter update was posted; any error from
                // dismiss is ignored.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            } catch (Throwable t) {

            }
        }
    }

    public interface OnListFragmentInteractionListener {
        void onItemInteraction(AppInfo item);
    }


    public static ArrayList<AppInfo> loadInstalledApps(WhitelistFragment whitelistFragment)
    {
        ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
        // Flags 0 ask only for basic package info, which is enough for names, labels and icons.
        List<PackageInfo> packages = whitelistFragment.getActivity().getPackageManager().getInstalledPackages(0);


        for (int i = 0; i < packages.size(); i++)
        {
            try
            {
                PackageInfo packageInfo = packages.get(i);

                // The app itself and two fixed package names are left out of the list.
                if (packageInfo.packageName.equals(whitelistFragment.getActivity().getPackageName()))
                {
                    continue; //skip our own application
                }

                if (packageInfo.packageName.equals("com.google.android.gms"))
                {
                    continue; //skip GAPPS
                }

                if (packageInfo.packageName.equals("com.android.chrome"))
                {
                    continue; //skip Chrome
                }

                String label = packageInfo.applicationInfo.loadLabel(whitelistFragment.getActivity().getPackageManager()).toString();
                String packageName = packageInfo.packageName;
                Drawable icon;
                try
                {
                    icon = packageInfo.applicationInfo.loadIcon(whitelistFragment.getActivity().getPackageManager());
                }
                catch(Throwable t)
                {
                    // fall back to the default app icon
                    icon = whitelistFragment.getActivity().getResources().getDrawable(android.R.drawable.sym_def_app_icon);
                }

                // Both flags come from settings: selected marks whitelisted packages, boosted
                // marks packages with game boost enabled.
                boolean selected = ((RAMBooster)whitelistFragment.getActivity().getApplication()).getSettings().isPackageWhitelisted(packageName);
                boolean boosted = ((RAMBooster)whitelistFragment.getActivity().getApplication()).getSettings().isPackageBoostEnabled(packageName);

                boolean systemApp = SystemUtils.isSystemApp(packageInfo);

                AppInfo entry = new AppInfo(whitelistFragment.getActivity(), packageName, label, icon, selected, systemApp, boosted);

                // A package that throws anywhere above is skipped, and the loop goes on with the
                // next one.
                apps.add(entry);
            }
            catch(Throwable t)
            {
            }
        }


        try {
            // Collections.sort is stable, so the second sort sets the main order and apps it ranks
            // equal keep the order from the first sort.
            Collections.sort(apps, new GameNameComparator(whitelistFragment));
            Collections.sort(apps, new SelectedFirstComparator(whitelistFragment));
        } catch (Throwable t) {

        }
        // The list is returned even if sorting failed, in whatever order it had reached.
        return apps;
    }

}
