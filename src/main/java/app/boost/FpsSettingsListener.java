/*
 * Applies the FPS overlay choices made in a settings dialog: on confirm it passes the checked ids
 * of the position, size and colour radio groups to saveFpsSettings, turns the overlay flag on and
 * then refreshes the booster. The fragment must still be attached, since getActivity() is
 * dereferenced.
 */
package app.boost;

import android.content.DialogInterface;
import android.view.View;
import android.widget.RadioGroup;

import com.privovia.gameboosterx.MainActivity;
import com.privovia.gameboosterx.R;
import com.privovia.gameboosterx.RAMBooster;

public class FpsSettingsListener implements DialogInterface.OnClickListener {
	public final MainActivity.AutomaticFragment fragment;
	public final View view;
	public FpsSettingsListener(MainActivity.AutomaticFragment automaticFragment, View view) {
		this.fragment = automaticFragment;
		this.view = view;
	}
	@Override
	public void onClick( DialogInterface dialog, int which ) {
		// A radio group with nothing checked yields -1.
		MainActivity.AutomaticFragment.saveFpsSettings(fragment, ((RadioGroup) view.findViewById(R.id.rg_fps_pos)).getCheckedRadioButtonId(), ((RadioGroup) view.findViewById(R.id.rg_fps_size)).getCheckedRadioButtonId(), ((RadioGroup) view.findViewById(R.id.rg_fps_color)).getCheckedRadioButtonId());
		((RAMBooster)fragment.getActivity().getApplication()).getSettings().setFpsOverlay(true);
		((RAMBooster)fragment.getActivity().getApplication()).getBooster().refresh();
	}
}
