package app.boost;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;

import com.privovia.gameboosterx.RAMBooster;

/**
 * Row data for one installed app. Whitelist state lives in the settings preferences, and the
 * boolean fields cache the last value read or written.
 */
public class AppInfo {

	public Context context;
	public Drawable icon;
	public String label = "";
	public String packageName = "";
	public String subtitle = "";

	public boolean wasWhitelisted;
	public boolean isWhitelisted;
	public boolean isFlagged;


	public AppInfo(Context ctx, String packageName, String label, Drawable icon, boolean isSelected, boolean isFlagged, boolean isWhitelisted) {
		this.context = ctx;
		this.packageName = packageName;
		this.label = label;
		this.icon = icon;

		// Building an AppInfo also persists isSelected to settings before caching it. The
		// application object must be a RAMBooster.
		RAMBooster app = (RAMBooster) ctx.getApplicationContext();
		app.getSettings().setPackageWhitelisted(this.packageName, isSelected);
		this.wasWhitelisted = isSelected;

		this.isFlagged = isFlagged;
		setWhitelisted(isWhitelisted);
	}

	/**
	 * apply() writes asynchronously. The field is updated at once, so a read made right after may
	 * still see the old stored value.
	 */
	public void setWhitelisted(boolean whitelisted) {
		RAMBooster app = (RAMBooster) context.getApplicationContext();
		SharedPreferences.Editor editor = app.getSettings().prefs.edit();
		editor.putBoolean("KEY_PACKAadME858" + packageName, whitelisted);
		editor.apply();
		this.isWhitelisted = whitelisted;
	}

	public boolean reloadWhitelisted() {
		RAMBooster app = (RAMBooster) context.getApplicationContext();
		isWhitelisted = app.getSettings().isPackageBoostEnabled(packageName);
		return isWhitelisted;
	}

	public boolean reloadSelected() {
		RAMBooster app = (RAMBooster) context.getApplicationContext();
		wasWhitelisted = app.getSettings().isPackageWhitelisted(packageName);
		return wasWhitelisted;
	}
}
