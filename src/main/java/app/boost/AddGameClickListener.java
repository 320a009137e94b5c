/*
 * Forwards a tap on a game row to the adapter's OnAppSelectedListener with the holder's current
 * AppInfo; with no listener set, the tap is ignored.
 */
package app.boost;

import android.view.View;

public class AddGameClickListener implements View.OnClickListener {
		public final AddGameAdapter.GameViewHolder holder;
	public final AddGameAdapter adapter;
	public AddGameClickListener(AddGameAdapter addGameAdapter, AddGameAdapter.GameViewHolder holder) {
		this.adapter = addGameAdapter;
		this.holder = holder;
	}
	@Override
	public void onClick( View v ) {
		if ( adapter.listener != null ) {
			adapter.listener.onAppSelected( holder.game );
		}
	}
	}
