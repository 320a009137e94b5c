/*
 * Holds one installed app's package name, label, icon and flags for the whitelist screens, and
 * stores its whitelist and game flags in the application's settings as they are set. Its fields
 * are public and read directly, for example by WhitelistAdapter and NameComparator. reloadGame and
 * reloadWhitelisted re-read the cached flags through settings and return them, so a long-lived
 * instance can pick up changes made elsewhere.
 */
package app.boost;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;

import com.privovia.gameboosterx.RAMBooster;

public class AppInfo {

	public Context context;
	public Drawable icon;
	public String label = "";
	public String packageName = "";
	public String subtitle = "";

	public boolean whitelisted;
	public boolean isGame;
	public boolean isSystemApp;


	public AppInfo(Context ctx, String packageName, String label, Drawable icon, boolean whitelisted, boolean isSystemApp, boolean isGame) {
		this.context = ctx;
		this.packageName = packageName;
		this.label = label;
		this.icon = icon;

		// Building an AppInfo also persists whitelisted to settings before caching it. The
		// application object must be a RAMBooster.
		RAMBooster app = (RAMBooster) ctx.getApplicationContext();
		app.getSettings().setPackageWhitelisted(this.packageName, whitelisted);
		this.whitelisted = whitelisted;

		this.isSystemApp = isSystemApp;
		setGame(isGame);
	}

	/**
	 * The key is a fixed prefix plus the package name, so each package gets its own entry. apply()
	 * queues the write asynchronously, and the field is updated after the write is queued.
	 */
	public void setGame(boolean isGame) {
		RAMBooster app = (RAMBooster) context.getApplicationContext();
		SharedPreferences.Editor editor = app.getSettings().prefs.edit();
		editor.putBoolean("KEY_PACKAadME858" + packageName, isGame);
		editor.apply();
		this.isGame = isGame;
	}

	public boolean reloadGame() {
		RAMBooster app = (RAMBooster) context.getApplicationContext();
		isGame = app.getSettings().isPackageBoostEnabled(packageName);
		return isGame;
	}

	public boolean reloadWhitelisted() {
		RAMBooster app = (RAMBooster) context.getApplicationContext();
		whitelisted = app.getSettings().isPackageWhitelisted(packageName);
		return whitelisted;
	}
}
