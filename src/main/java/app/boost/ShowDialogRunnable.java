/*
 * Hides the activity's indeterminate progress indicator, then shows managed dialog 1 when
 * twoButtons is set and dialog 0 otherwise.
 */
package app.boost;

import com.privovia.gameboosterx.MainActivity;

public class ShowDialogRunnable implements Runnable {
	public final boolean twoButtons;
	public final MainActivity activity;
	public ShowDialogRunnable( MainActivity activity, boolean twoButtons ) {
		this.activity = activity;
		this.twoButtons = twoButtons;
	}
	@Override
	public void run() {
		activity.setProgressBarIndeterminateVisibility(false);
		activity.showDialog(twoButtons ? 1 : 0);
	}
}
