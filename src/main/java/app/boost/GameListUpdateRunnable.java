/*
 * Puts a fresh AppListAdapter over the load task's apps onto the fragment's list; it touches
 * views, so it must run on the UI thread.
 */
package app.boost;

import com.privovia.gameboosterx.MainActivity;

public class GameListUpdateRunnable implements Runnable {
	public final MainActivity.RamBoosterFragment.LoadAppsTask holder;
	public GameListUpdateRunnable(MainActivity.RamBoosterFragment.LoadAppsTask holder) {
		this.holder = holder;
	}
	@Override
	public void run() {
		holder.fragment.appList.setAdapter(new AppListAdapter(holder.apps));
	}
}
