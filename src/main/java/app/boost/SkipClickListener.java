package app.boost;

import android.app.Activity;
import android.content.DialogInterface;

import com.privovia.gameboosterx.RAMBooster;

/**
 * Rate prompt's "don't show" button: it only sets the flag that stops the prompt, through
 * setRateDontShow. Unlike RateClickListener, it makes no further call.
 */
public final class SkipClickListener implements DialogInterface.OnClickListener{

	public final Activity activity;

	public SkipClickListener(Activity activity){
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		RAMBooster app = (RAMBooster) activity.getApplication();
		app.getSettings().setRateDontShow(true);
	}
}
