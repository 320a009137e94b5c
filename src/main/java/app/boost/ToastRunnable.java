/*
 * Shows a long toast with the message only while the activity is not finishing, dropping any
 * exception, and hides the progress indicator in either case.
 */
package app.boost;

import android.widget.Toast;

import com.privovia.gameboosterx.MainActivity;

public class ToastRunnable implements Runnable {
	public final MainActivity activity;
	public final String message;
	public ToastRunnable(MainActivity activity, final String message) {
		this.activity = activity;
		this.message = message;
	}
	@Override
	public void run() {
		if (!activity.isFinishing()) {
			try{Toast.makeText(activity, message, Toast.LENGTH_LONG).show();} catch (Exception e) {}
		}
		activity.setProgressBarIndeterminateVisibility(false);
	}
}
