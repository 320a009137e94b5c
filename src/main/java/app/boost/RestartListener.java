/*
 * Restarts MainActivity: the current one is finished at once, and a new one is launched with
 * FLAG_ACTIVITY_NEW_TASK 500 ms later from a Handler on the clicking thread's looper.
 */
package app.boost;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;

import com.privovia.gameboosterx.MainActivity;

public class RestartListener implements DialogInterface.OnClickListener {
public final MainActivity activity;

public RestartListener(final MainActivity activity) {
	this.activity = activity;
}
@Override
public void onClick( DialogInterface dialog, int which ) {
	activity.finish();
	new Handler().postDelayed(new Runnable() {
        @Override
        public void run() {
        	Intent intent = new Intent(activity, MainActivity.class);
    		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    		activity.startActivity(intent);
        }
    }, 500);
}
}
