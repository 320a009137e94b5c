/*
 * Handles the add/remove button of a whitelist row. A click toggles the package's whitelist flag
 * in the app's AppSettings, then sets the button and status texts from the flag as it was stored.
 */
package app.boost;

import android.view.View;

import com.privovia.gameboosterx.R;
import com.privovia.gameboosterx.RAMBooster;

public class ButtonClickListener implements View.OnClickListener {
	public final WhitelistAdapter.ViewHolder holder;
	public ButtonClickListener(WhitelistAdapter adapter, WhitelistAdapter.ViewHolder holder) {
		this.holder = holder;
	}
	@Override
	public void onClick( View v ) {
		// Flips the stored whitelist flag; the labels follow the value read back.
		AppSettings settings = ((RAMBooster) holder.app.context.getApplicationContext()).getSettings();
		settings.setPackageWhitelisted(holder.app.packageName, !holder.app.reloadWhitelisted());
		if ( holder.app.reloadWhitelisted() ) {
			holder.buttonView.setText( R.string.button_remove );
			holder.statusView.setText( R.string.whitelisted );
		} else {
			holder.buttonView.setText( R.string.button_add );
			// An empty status text marks a package that isn't whitelisted.
			holder.statusView.setText( "" );
		}
	}
}
