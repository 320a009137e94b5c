package app.boost;

import android.app.Activity;
import android.content.DialogInterface;

import com.privovia.gameboosterx.RAMBooster;

/**
 * Dialog button handler that only turns RAM boost on in settings. Unlike RateClickListener, it
 * makes no further call.
 */
public final class SkipClickListener implements DialogInterface.OnClickListener{

	public final Activity activity;

	public SkipClickListener(Activity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		RAMBooster app = (RAMBooster) activity.getApplication();
		app.getSettings().setRamBoostEnabled(true);
	}
}
