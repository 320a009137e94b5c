/*
 * RecyclerView adapter that shows one row per AppInfo with its icon, label, whitelist status and
 * an add or remove button label. Each bind re-reads the whitelist flag from settings through
 * reloadWhitelisted, so a rebind shows changes made elsewhere. Each bind also attaches new row and
 * button click listeners that are built from this adapter and the holder.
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
import com.privovia.gameboosterx.WhitelistFragment;

import java.util.List;

public class WhitelistAdapter extends RecyclerView.Adapter {

	public Context context;
	public final List<AppInfo> apps;
	public final WhitelistFragment.OnListFragmentInteractionListener listener;


	public WhitelistAdapter(List<AppInfo> items, WhitelistFragment.OnListFragmentInteractionListener listener) {
		apps = items;
		this.listener = listener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// The context is captured here and used by onBindViewHolder for fonts, so binding depends
		// on a holder having been created first.
		context = parent.getContext();
		View view = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_whitelist, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder genericHolder, final int position) {
		final ViewHolder holder = (ViewHolder)genericHolder;
		// Storing the item on the holder lets the listeners built below, which receive the holder,
		// reach the item the row currently shows.
		holder.app = apps.get(position);

		holder.appNameView.setTypeface(FontManager.getInstance(context).getTypeface("Roboto-Regular.ttf"));
		holder.statusView.setTypeface(FontManager.getInstance(context).getTypeface("Roboto-Light.ttf"));
		holder.buttonView.setTypeface(FontManager.getInstance(context).getTypeface("Roboto-Bold.ttf"));

		// Both branches set the status and button text, so a recycled row never keeps a stale
		// label.
		if (holder.app.reloadWhitelisted()) {
			holder.buttonView.setText(R.string.button_remove);
			holder.statusView.setText(R.string.whitelisted);
		} else {
			holder.buttonView.setText(R.string.button_add);
			holder.statusView.setText("");
		}

		holder.appNameView.setText(holder.app.label);

		// A null icon clears the drawable a recycled holder still shows.
		if (holder.app.icon != null) {
			holder.iconView.setImageDrawable(holder.app.icon);
		} else {
			holder.iconView.setImageDrawable(null);
		}

		holder.rootView.setOnClickListener(new RowClickListener(this, holder));
		holder.buttonView.setOnClickListener(new ButtonClickListener(this, holder));
	}

	@Override
	public int getItemCount() {
		return apps.size();
	}


	/**
	 * Looks up the row's views once when the holder is created, so binding only sets their
	 * content.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		public final View rootView;
		public final ImageView iconView;
		public final TextView appNameView;
		public final Button buttonView;
		public final TextView statusView;
		public AppInfo app;

		public ViewHolder(View view) {
			super(view);

			rootView = view;
			iconView = view.findViewById(R.id.iconView);
			appNameView = view.findViewById(R.id.appNameView);
			statusView = view.findViewById(R.id.statusView);
			buttonView = view.findViewById(R.id.buttonView);
		}

	}
}
