/*
 * Shows a list of AppInfo entries in a RecyclerView, one inflated item_app row per entry with that
 * entry's icon and label. RecyclerView calls onCreateViewHolder to inflate rows and
 * onBindViewHolder to fill them by position. The row's TextView takes its typeface from the shared
 * FontManager, which builds it only once.
 */
package app.boost;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fonts.util.FontManager;
import com.privovia.gameboosterx.R;

import java.util.List;

/**
 * The games grid of the RAM booster tab: each entry shows its icon and label.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.ViewHolder> {
	/**
	 * The caller's list itself is kept, not a copy. It is read on every bind and count, so changes
	 * to it show once the adapter is notified.
	 */
	public final List<AppInfo> apps;

	public AppListAdapter(List<AppInfo> apps) {
		this.apps = apps;
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		public final ImageView iconView;
		public final TextView appNameView;

		public ViewHolder(View view) {
			super(view);
			iconView = view.findViewById(R.id.iconView);
			appNameView = view.findViewById(R.id.appNameView);
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// attachToRoot is false because RecyclerView adds the row to its parent itself.
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_app, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		// The placeholder entry has an empty label and no icon, so it shows blank.
		AppInfo app = apps.get(position);
		holder.appNameView.setTypeface(FontManager.getInstance(holder.itemView.getContext()).getTypeface("Roboto-Regular.ttf"));
		holder.appNameView.setText(app.label);
		holder.iconView.setImageDrawable(app.icon);
	}

	@Override
	public int getItemCount() {
		return apps.size();
	}
}
