/*
 * Receives system UI visibility changes, but its callback is empty; the activity argument is not
 * stored.
 */
package app.boost;

import android.view.View;

import com.privovia.gameboosterx.MainActivity;

public class SystemUiListener implements View.OnSystemUiVisibilityChangeListener{

	public SystemUiListener(MainActivity activity) {}

	@Override
	public void onSystemUiVisibilityChange(int visibility) {
	}

	}
