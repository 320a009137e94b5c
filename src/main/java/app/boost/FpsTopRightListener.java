package app.boost;

import android.content.DialogInterface;

import com.privovia.gameboosterx.MainActivity;
import com.privovia.gameboosterx.R;
import com.privovia.gameboosterx.RAMBooster;

public class FpsTopRightListener implements DialogInterface.OnClickListener {
	public final MainActivity.AutomaticFragment settingsDialog;
	public FpsTopRightListener(MainActivity.AutomaticFragment automaticFragment) {
		settingsDialog = automaticFragment;
	}
	@Override
	public void onClick( DialogInterface dialog, int which ) {
		// Saves a fixed preset: top-right, small, white. Saving comes first, so the booster is
		// refreshed only after the new values and the overlay flag are stored.
		MainActivity.AutomaticFragment.saveFpsSettings(settingsDialog, R.id.rb_fps_pos_top_right, R.id.rb_fps_size_small, R.id.rb_fps_color_white);
		((RAMBooster)settingsDialog.getActivity().getApplication()).getSettings().setFpsOverlay(true);
		((RAMBooster)settingsDialog.getActivity().getApplication()).getBooster().refresh();
	}
}
