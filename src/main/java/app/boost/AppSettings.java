/*
 * Wraps the default SharedPreferences with typed getters and setters for the boost, FPS and
 * per-package options. getInstance keeps one instance, but prefs is static and reassigned by every
 * constructor call, and other classes such as MemoryCleaner write through it directly. Getters
 * return fixed defaults when a key was never written.
 */
package app.boost;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import support.text.builder.utils.StringBuilderUtils;

public class AppSettings {
	public static AppSettings instance;
	/**
	 * Static, so code without an instance can reach it; it stays null until the first AppSettings
	 * is constructed.
	 */
	public static SharedPreferences prefs;
	public AppSettings(Context context) {
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}
	public static AppSettings getInstance(Context context) {
		// Building from the application context keeps the cached instance from holding on to an
		// activity.
		if (instance == null) {
			instance = new AppSettings(context.getApplicationContext());
		}
		return instance;
	}
	/**
	 * These strings are the stored key names; changing one makes values already saved under the
	 * old name unreadable.
	 */
	public static final String KEY_GAME_BOOST = "KEY_GAME_adCH_BOOST865";
	public static final String KEY_SMART_BOOST = "KEY_SMARTT31_BOOST_ONOFF23";
	public static final String KEY_RAM_BOOST = "KEY_RAM_2424NTAGE_BOOST_ONOFF34";
	public static final String KEY_RAM_BOOST_LEVEL = "KEY_RAM_PERCEN46gOST_LVL86";
	public static final String KEY_SINGLE_BOOST="KEY_Ssew43_BOOST_ONOFF543";
	public static final String KEY_SINGLE_BOOST_EVENT="KEY_S242_BOOST_EVNT87";
	public static final String KEY_INTERVAL_BOOST="KEY_INT75h_BOOST_ONOFF212";
	public static final String KEY_INTERVAL_BOOST_SECONDS="KEY_87hvh_BOOST_INTRVLy80";
	public static final String KEY_SHOW_FPS="KEY_FPS_78jhvju";
	public static final String KEY_FPS_SETTINGS="KEY_FP35ERLAY24";
	public static final String KEY_ENABLE_AUTOMATIC_SETTINGS="KEY_objug6hgvERf67f7";
	public static final String KEY_PACKAGE_WHITELIST="KEY_PACK34WHITELIST97";
	public static final String KEY_PACKAGE_BOOST="KEY_PACKAadME858";
	public static final String KEY_RAM_STORED_VALUE="KEY_RAM_CdadRED65";
	public boolean isGameBoostEnabled() {
		return prefs.getBoolean(KEY_GAME_BOOST, false);
	}
	public boolean isSmartBoostEnabled() {
		return prefs.getBoolean(KEY_SMART_BOOST, false);
	}
	public boolean isRamBoostEnabled() {
		return prefs.getBoolean(KEY_RAM_BOOST, false);
	}
	public int getRamPercent() {
		return prefs.getInt(KEY_RAM_BOOST_LEVEL, 4);
	}
	public boolean isBoostOnOff() {
		return prefs.getBoolean(KEY_SINGLE_BOOST, false);
	}
	public int getBoostEvent() {
		return prefs.getInt(KEY_SINGLE_BOOST_EVENT, 0);
	}
	public boolean isIntervalBoostEnabled() {
		return prefs.getBoolean(KEY_INTERVAL_BOOST, false);
	}
	public int getBoostInterval() {
		return prefs.getInt(KEY_INTERVAL_BOOST_SECONDS, 5);
	}
	public boolean isFpsEnabled() {
		return prefs.getBoolean(KEY_SHOW_FPS, false);
	}
	
	/**
	 * Per-package keys append the package name to the prefix, e.g. KEY_PACKAGE_BOOST followed by
	 * com.example.game, so each app gets its own flag, which defaults to false.
	 */
	public boolean isPackageBoostEnabled( String packageName ) {
		return prefs.getBoolean(KEY_PACKAGE_BOOST+packageName, false);
	}
	public boolean isPackageWhitelisted(String packageName) {
		return prefs.getBoolean( KEY_PACKAGE_WHITELIST+ packageName, false);
	}
	public void setFpsOverlay(boolean fpsOverlay) {
		StringBuilderUtils.putBoolean(prefs, KEY_FPS_SETTINGS, fpsOverlay);
	}
	public void setFpsEnabled(boolean fpsEnabled) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(KEY_SHOW_FPS, fpsEnabled);
		// Turning FPS on also sets the automatic-settings flag in the same apply; turning it off
		// leaves that flag as it was.
		if (fpsEnabled) {
			editor.putBoolean(KEY_ENABLE_AUTOMATIC_SETTINGS,true);
		}
		editor.apply();
	}
	public void setPackageWhitelisted(String packageName, boolean whitelisted) {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(KEY_PACKAGE_WHITELIST + packageName, whitelisted);
		editor.apply();
	}
	/**
	 * Writes the flag that MainActivity reads to stop showing the rate prompt.
	 */
	public void setRateDontShow(boolean dontShow) {
		StringBuilderUtils.putBoolean(prefs, "KEY_RA24D09", dontShow);
	}
}
