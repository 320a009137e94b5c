/*
 * Passes a click on a whitelist row to the adapter's item listener, together with that row's app.
 */
package app.boost;

import android.view.View;

public class RowClickListener implements View.OnClickListener {
	public final WhitelistAdapter.ViewHolder holder;
	public final WhitelistAdapter adapter;
	public RowClickListener(WhitelistAdapter adapter, WhitelistAdapter.ViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}
	@Override
	public void onClick( View v ) {
		// A null listener makes the row click do nothing.
		if ( adapter.listener != null ) {
			// The listener is read at click time, so one set after the row was bound still gets
			// the click.
			adapter.listener.onItemInteraction( holder.app );
		}
	}
}
