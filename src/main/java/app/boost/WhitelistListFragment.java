/*
 * Lists installed user apps for whitelisting. onCreateView picks a linear or grid layout from the
 * column-count argument and starts LoadAppsTask. The task shows a non-cancelable progress dialog,
 * builds the sorted list on a background thread with loadInstalledApps, sets the adapter on the UI
 * thread and dismisses the dialog. The host activity must implement OnAppSelectedListener, or
 * onAttach throws. That listener is handed to the list adapter.
 */
package app.boost;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privovia.gameboosterx.R;
import com.privovia.gameboosterx.RAMBooster;

import util.system.SystemUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WhitelistListFragment extends Fragment {

	public int columnCount = 1;
	public OnAppSelectedListener listener;
	public View rootView;
	public RecyclerView recyclerView;

	// Installed apps except this one and system apps, sorted by name with games first
	public static ArrayList<AppInfo> loadInstalledApps(WhitelistListFragment f) {
		ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
		// Each package is processed in its own try, so one package that fails is skipped and the
		// others still load.
		List<PackageInfo> packages = f.getActivity().getPackageManager().getInstalledPackages(0);
		for (int i = 0; i < packages.size(); i++) {
			try {
				PackageInfo p = packages.get(i);
				if (p.packageName.equals(f.getActivity().getPackageName()) || SystemUtils.isSystemApp(p)) {
					continue;
				}
				String label = p.applicationInfo.loadLabel(f.getActivity().getPackageManager()).toString();
				String packageName = p.packageName;
				Drawable icon = null;
				// If loading the icon throws, the platform's default app icon is used instead.
				try {
					icon = p.applicationInfo.loadIcon(f.getActivity().getPackageManager());
				} catch (Throwable ex) {
					icon = f.getActivity().getResources().getDrawable(android.R.drawable.sym_def_app_icon);
				}
				// Both flags are read from settings, and constructing the AppInfo stores them
				// again. false is passed as isSystemApp because system apps were skipped above.
				boolean whitelisted = ((RAMBooster) f.getActivity().getApplication()).getSettings().isPackageWhitelisted(packageName);
				boolean isGame = ((RAMBooster) f.getActivity().getApplication()).getSettings().isPackageBoostEnabled(packageName);
				apps.add(new AppInfo(f.getActivity(), packageName, label, icon, whitelisted, false, isGame));
			} catch (Throwable ex) {
			}
		}
		try {
			// Collections.sort is stable, so sorting by name first and then by game flag
			// leaves games first, each group in name order. Swapping these two sorts
			// loses the name order. A sort failure returns the list as it stands.
			Collections.sort(apps, new NameComparator(f));
			Collections.sort(apps, new WhitelistFirstComparator(f));
		} catch (Throwable ex) {
		}
		return apps;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			// getInt returns 0 when the key is missing, and any value of 1 or less selects the
			// linear layout below.
			columnCount = args.getInt("column-count");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_whitelist_list, container, false);
		// The list is set up and apps are loaded only when the inflated root is itself a
		// RecyclerView. Otherwise the view is returned as inflated.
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
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return rootView;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof OnAppSelectedListener) {
			listener = (OnAppSelectedListener) context;
		} else {
			throw new RuntimeException(context.toString()
					+ " must implement OnListFragmentInteractionListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so the fragment keeps no reference to the activity after it detaches.
		listener = null;
	}

	public interface OnAppSelectedListener {
		void onAppSelected(AppInfo item);
	}

	public class LoadAppsTask extends AsyncTask<Void, Void, Void> {

		public ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
		public ProgressDialog progressDialog;

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(WhitelistListFragment.this.getActivity());
			progressDialog.setMessage(WhitelistListFragment.this.getString(R.string.loading_apps));
			progressDialog.setCancelable(false);
			progressDialog.setCanceledOnTouchOutside(false);
			// The dialog is shown only while the activity is not finishing, because showing a
			// dialog on a closing window can throw.
			if (!WhitelistListFragment.this.getActivity().isFinishing()) {
				try {
					progressDialog.show();
				} catch (Exception ex) {
				}
			}
		}

		@Override
		public Void doInBackground(Void... voids) {
			apps.clear();
			try {
				// This runs on the background thread, while the adapter has to be set on the UI
				// thread. The listener is read when the runnable runs. If the fragment has already
				// detached, getActivity() returns null, the exception is caught, and no adapter is
				// set.
				apps = loadInstalledApps(WhitelistListFragment.this);
				WhitelistListFragment.this.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						recyclerView.setAdapter(new AddGameAdapter(apps, listener));
					}
				});
			} catch (Throwable ex) {
			}
			return null;
		}

		@Override
		public void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			try {
				// onPostExecute runs on the UI thread after doInBackground, even when loading
				// failed inside it, so the dialog is dismissed in that case as well.
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			} catch (Throwable ex) {
			}
		}
	}
}
