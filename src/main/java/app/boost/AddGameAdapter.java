/*
 * Binds a list of AppInfo entries to rows of the add-game layout, each showing an icon, a name, a
 * status line and an add/remove button. Each row's button and status text come from the entry's
 * reloadGame() result. Row taps go to the optional OnAppSelectedListener through
 * AddGameClickListener, and button taps flip the entry through ToggleGameClickListener.
 */
package app.boost;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fonts.util.FontManager;

import com.privovia.gameboosterx.R;

import java.util.List;

public class AddGameAdapter extends RecyclerView.Adapter<AddGameAdapter.GameViewHolder> {
	public class GameViewHolder extends RecyclerView.ViewHolder {
		public AppInfo game;
		public final Button button;
		public final ImageView icon;
		public final View root;
		public final TextView appName;
		public final TextView status;
		public GameViewHolder(View root) {
			super (root);
			this.root = root;
			icon = root.findViewById( R.id.iconView );
			appName = root.findViewById( R.id.appNameView );
			status = root.findViewById( R.id.statusView );
			button = root.findViewById( R.id.buttonView );
		}
	}
	public final List<AppInfo> games;
	public final WhitelistListFragment.OnAppSelectedListener listener;
	/**
	 * Captured from the parent in onCreateViewHolder; onBindViewHolder uses it for fonts, relying
	 * on a holder being created before any bind.
	 */
	public Context context;
	public AddGameAdapter(final List<AppInfo> games, final WhitelistListFragment.OnAppSelectedListener listener) {
		this.games = games;
		this.listener = listener;
	}
	@Override
	public int getItemCount() {
		return games.size();
	}
	@Override
	public void onBindViewHolder( GameViewHolder holder, int position ) {
		// holder.game is reset on every bind, and both click listeners read it at click time, so a
		// recycled row acts on the app it now shows.
		holder.game = games.get( position );
		holder.appName.setTypeface(FontManager.getInstance(context).getTypeface("Roboto-Regular.ttf"));
		holder.status.setTypeface(FontManager.getInstance(context).getTypeface("Roboto-Light.ttf"));
		holder.button.setTypeface(FontManager.getInstance(context).getTypeface("Roboto-Bold.ttf"));
		// Both branches set the button and status text, since a recycled holder still carries the
		// previous row's labels.
		if ( holder.game.reloadGame() ) {
			holder.button.setText( R.string.button_remove );
			holder.status.setText( R.string.present_in_game_list );
		} else {
			holder.button.setText( R.string.button_add );
			holder.status.setText( "" );
		}
		holder.appName.setText( holder.game.label );
		// A missing icon clears the one a recycled holder still shows.
		if ( holder.game.icon != null ) {
			holder.icon.setImageDrawable( holder.game.icon );
		} else {
			holder.icon.setImageDrawable( null );
		}
		holder.root.setOnClickListener( new AddGameClickListener(this,holder));
		holder.button.setOnClickListener(new ToggleGameClickListener(this,holder) );
	}
	@Override
	public GameViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
		context = parent.getContext();
		View root = LayoutInflater.from( parent.getContext() ).inflate( R.layout.item_add_game, parent, false );
		return new GameViewHolder( root );
	}
	}
