/*
 * Stores one boolean under a key; apply writes it to disk asynchronously.
 */
package support.text.builder.utils;

import android.content.SharedPreferences;

public class StringBuilderUtils {
	public static void putBoolean(SharedPreferences prefs, String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}
}
