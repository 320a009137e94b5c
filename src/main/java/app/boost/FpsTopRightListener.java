/*
 * Confirms the FPS overlay with a fixed preset of top-right position, small size and white colour,
 * saving it through the same saveFpsSettings path as the custom dialog, then turning the overlay
 * on and refreshing the booster.
 */
package app.boost;

import android.content.DialogInterface;

import com.privovia.gameboosterx.MainActivity;
import com.privovia.gameboosterx.R;
import com.privovia.gameboosterx.RAMBooster;

public class FpsTopRightListener implements DialogInterface.OnClickListener {
	public final MainActivity.AutomaticFragment fragment;
	public FpsTopRightListener(MainActivity.AutomaticFragment automaticFragment) {
		fragment = automaticFragment;
	}
	@Override
	public void onClick( DialogInterface dialog, int which ) {
		MainActivity.AutomaticFragment.saveFpsSettings(fragment, R.id.rb_fps_pos_top_right, R.id.rb_fps_size_small, R.id.rb_fps_color_white);
		((RAMBooster)fragment.getActivity().getApplication()).getSettings().setFpsOverlay(true);
		((RAMBooster)fragment.getActivity().getApplication()).getBooster().refresh();
	}
}
