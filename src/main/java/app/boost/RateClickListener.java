package app.boost;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.privovia.gameboosterx.RAMBooster;

import util.system.NotificationHelper;

/**
 * Dialog button handler. It sets the rate prompt's "don't show" flag, then passes the context's
 * own package name to NotificationHelper.openStoreListing.
 */
public final class RateClickListener implements DialogInterface.OnClickListener {

	public final Activity activity;
	public final Context context;

	public RateClickListener(Activity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		RAMBooster app = (RAMBooster) activity.getApplication();
		app.getSettings().setRateDontShow(true);
		NotificationHelper.openStoreListing(context, context.getPackageName());
	}
}
