package app.boost;

import android.view.View;

import com.privovia.gameboosterx.MainActivity;
import com.privovia.gameboosterx.R;

public class ToggleGameClickListener implements View.OnClickListener {
	public final AddGameAdapter.GameViewHolder holder;
	public ToggleGameClickListener(AddGameAdapter addGameAdapter, AddGameAdapter.GameViewHolder holder) {
		this.holder = holder;
	}
	@Override
	public void onClick( View v ) {
		// The new state is read back from reloadGame(), so the labels follow the stored
		// value and not the intended one.
		holder.game.setGame(!holder.game.reloadGame());
		if ( holder.game.reloadGame() ) {
			holder.button.setText( R.string.button_remove );
			holder.status.setText( R.string.present_in_game_list );
		} else {
			holder.button.setText( R.string.button_add );
			// The status is cleared so a recycled row does not keep the old text.
			holder.status.setText( "" );
		}
		// Sets the static loadPending flag on RamBoosterFragment so it can act on the change.
		MainActivity.RamBoosterFragment.loadPending=true;
	}
	}
