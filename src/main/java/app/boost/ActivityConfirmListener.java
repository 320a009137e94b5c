package app.boost;

import android.app.Activity;
import android.content.DialogInterface;

import com.privovia.gameboosterx.RAMBooster;

/**
 * Confirming the dialog turns the RAM boost setting on.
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
