/*
 * Saves a compound button's checked state as a boolean preference every time the state changes.
 * The host activity's application must be a RAMBooster, or the cast throws ClassCastException.
 */
package app.boost;

import android.app.Activity;
import android.widget.CompoundButton;

import com.privovia.gameboosterx.RAMBooster;

import support.text.builder.utils.StringBuilderUtils;

public final class AllowedCheckListener implements CompoundButton.OnCheckedChangeListener {

	public final Activity activity;

	public AllowedCheckListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		RAMBooster app = (RAMBooster) activity.getApplication();
		// Stores the checked state in the settings preferences
		StringBuilderUtils.putBoolean(app.getSettings().prefs, "KEY_DA24NSFERR_ALLOWED87", isChecked);
	}
}
