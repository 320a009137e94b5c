/*
 * Dialog click handler that reaches the shared AppSettings through the activity's application
 * object, which must be a RAMBooster or the cast throws. The pressed button is not checked, so
 * every button wired to it sets the flag.
 */
package app.boost;

import android.app.Activity;
import android.content.DialogInterface;

import com.privovia.gameboosterx.RAMBooster;

/**
 * Confirming the dialog sets the rate prompt's "don't show" flag.
 */
public final class ActivityConfirmListener implements DialogInterface.OnClickListener {
	public final Activity activity;

	public ActivityConfirmListener(final Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppSettings settings = ((RAMBooster) activity.getApplication()).getSettings();
		settings.setRateDontShow(true);
	}
}
