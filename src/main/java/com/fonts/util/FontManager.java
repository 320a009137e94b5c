/*
 * Keeps one FontManager per process and builds each typeface from the fonts folder of the assets
 * only on its first request; later requests return the stored object. Both methods are
 * synchronized, so concurrent callers share one instance and get one entry per name.
 */
package com.fonts.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads each typeface from assets/fonts once and keeps it by name.
 */
public class FontManager {
	public static FontManager instance;
	public final Context context;
	public final Map<String, Typeface> typefaces = new HashMap<String, Typeface>();

	public FontManager(Context context) {
		// Keeping the application context means the shared instance holds no activity.
		this.context = context.getApplicationContext();
	}

	public static synchronized FontManager getInstance(Context context) {
		// Only the first caller's context is used; contexts passed later are ignored.
		if (instance == null) {
			instance = new FontManager(context);
		}
		return instance;
	}

	public synchronized Typeface getTypeface(String name) {
		Typeface typeface = typefaces.get(name);
		if (typeface == null) {
			typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + name);
			typefaces.put(name, typeface);
		}
		return typeface;
	}
}
