package app.boost;

import android.app.Activity;
import android.content.DialogInterface;

import com.privovia.gameboosterx.RAMBooster;

/**
 * Confirming the dialog calls setRamBoostEnabled(true), which sets the rate prompt's "don't show"
 * flag; the RAM boost switch itself is KEY_RAM_BOOST.
 */
public final class ActivityConfirmListener implements DialogInterface.OnClickListener {
	public final Activity activity;

	public ActivityConfirmListener(final Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		AppSettings settings = ((RAMBooster) activity.getApplication()).getSettings();
		settings.setRamBoostEnabled(true);
	}
}
