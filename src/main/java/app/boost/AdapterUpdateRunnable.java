/*
 * Sets a fresh WhitelistAdapter, built from the load task's apps and the fragment's listener, on
 * the fragment's RecyclerView; it touches views, so it must run on the UI thread.
 */
package app.boost;

import com.privovia.gameboosterx.WhitelistFragment;

public class AdapterUpdateRunnable implements Runnable {
	public final WhitelistFragment.LoadAppsTask holder;
	public AdapterUpdateRunnable(WhitelistFragment.LoadAppsTask holder) {
		this.holder = holder;
	}
	@Override
	public void run() {
		holder.fragment.recyclerView.setAdapter(new WhitelistAdapter(holder.apps, holder.fragment.listener));
	}
}
