package app.boost;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import util.system.NotificationHelper;

import com.privovia.gameboosterx.RAMBooster;

/**
 * The rate prompt's "don't show" flag is written before leaving, so it is kept even if the store
 * listing cannot be opened.
 */
public final class RateAppListener implements DialogInterface.OnClickListener {
	public final Activity activity;
	public final Context context;
	public RateAppListener(final Activity activity, final Context context) {
		this.activity = activity;
		this.context = context;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppSettings settings = ((RAMBooster) activity.getApplication()).getSettings();
		settings.setRateDontShow(true);
		// Opens the listing for this app's own package name.
		NotificationHelper.openStoreListing(context,context.getPackageName());
	}
}
