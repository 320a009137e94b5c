/*
 * Holds a snapshot of running apps and stops them to free memory. The single instance is shared
 * through a static field and the application object's memoryCleaner field. The app list is read
 * either synchronously in the constructor or by a background task, and ready marks when it is
 * loaded. cleanUp walks that list, stops each eligible package and adds the memory gained to a
 * running total stored in preferences.
 */
package app.boost;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import util.system.NotificationHelper;

import com.privovia.gameboosterx.R;
import com.privovia.gameboosterx.RAMBooster;

import java.util.ArrayList;
import java.util.List;

public class MemoryCleaner {
	public static MemoryCleaner instance;
	/**
	 * Stays false until the list is loaded; if starting the background task throws, it remains
	 * false.
	 */
	public boolean ready = false;
	public Context context;
	public ActivityManager activityManager;
	/**
	 * Starts empty, so a cleanUp that runs before an async load finishes stops nothing.
	 */
	public List<AppInfo> runningApps = new ArrayList<AppInfo>();
	public float memoryBefore;
	/**
	 * Highest available-memory reading seen during one cleanUp; it starts at memoryBefore.
	 */
	public float peakMemory;
	public AppSettings settings;
	public boolean loadAsync;
	public MemoryCleaner(Context context, ActivityManager activityManager, boolean loadAsync) {
		this.context = context;
		this.activityManager = activityManager;
		this.loadAsync = loadAsync;
		settings = ((RAMBooster) context.getApplicationContext()).getSettings();
		if (this.loadAsync) {
			try {
				new LoadAppsTask().execute();
			} catch ( Throwable e ) {
				this.ready = false;
			}
		} else {
			this.runningApps = NotificationHelper.getRunningApps(context);
			this.ready = true;
		}
	}
	public class LoadAppsTask extends AsyncTask<Context, Void, Void> {
		@Override
		public Void doInBackground( Context... params ) {
			runningApps = NotificationHelper.getRunningApps(context);
			return null;
		}
		@Override
		public void onPostExecute( Void result ) {
			ready = true;
		}
	}
	/**
	 * The first call stores the instance on the application object's memoryCleaner field. Later
	 * calls, or a fresh static field, reuse it, so the arguments of later calls are ignored.
	 */
	public static MemoryCleaner getInstance(Context context, ActivityManager activityManager, boolean loadAsync) {
		if (instance == null) {
			if ((((RAMBooster) context.getApplicationContext()).memoryCleaner != null)) {
				instance = ((RAMBooster) context.getApplicationContext()).memoryCleaner;
			} else {
				instance = new MemoryCleaner(context, activityManager, loadAsync);
				((RAMBooster) context.getApplicationContext()).memoryCleaner = instance;
			}
		}
		return instance;
	}
	/**
	 * exceptApp must be non-null, since equals() is called on it. This app's own package and apps
	 * where reloadWhitelisted() is true are also skipped.
	 */
	public String cleanUp( String exceptApp ) {
		memoryBefore = NotificationHelper.getAvailableMemory(context);
		peakMemory = memoryBefore;
		for (int i = 0; i < runningApps.size(); i++) {
			AppInfo appInfo = runningApps.get(i);
			if (exceptApp.equals(appInfo.packageName) || appInfo.packageName.equals(context.getPackageName()) || appInfo.reloadWhitelisted()) {
				continue;
			}
			String packageToBeKilled = appInfo.packageName;
			boolean isSystemApp = appInfo.isSystemApp;
				// The three stop attempts run in turn, each in its own try so one failing does not
				// skip the rest; force-stop is not tried for system apps.
				try {
					activityManager.killBackgroundProcesses(packageToBeKilled);
				} catch ( Exception e ) {
				}
				try {
					activityManager.restartPackage(packageToBeKilled);
				} catch ( Exception e ) {
				}
				try {
					if (!isSystemApp) {
						NotificationHelper.forceStopPackage(packageToBeKilled);
					}
				} catch ( Throwable e ) {
				}
			// Memory is sampled after every app, and only the highest reading counts, e.g. 1000
			// before, then 1100, 1050 and 1200, gives a peak of 1200 and a freedUp of 200.
			float available = NotificationHelper.getAvailableMemory(context);
			if (available>peakMemory) {
				peakMemory = available;
			}
		}
		float freedUp = peakMemory - memoryBefore;
		String summary = freedUp >= 0 ? context.getResources().getString(R.string.freed_up, NotificationHelper.formatMemory((long) freedUp)) : context.getResources().getString(R.string.freed_up, "0 MB");
		// AppSettings.prefs must already be set by an AppSettings constructor.
		final SharedPreferences.Editor editor = AppSettings.prefs.edit();
		editor.putFloat(AppSettings.KEY_RAM_STORED_VALUE, AppSettings.prefs.getFloat(AppSettings.KEY_RAM_STORED_VALUE, 0)+freedUp);
		editor.apply();
		return summary; 
	}
}
