// Stand-in for an androidx-core internal (shrunk name), private there so it can't be called:
// reflective handles on libcore.icu.ICU, a = getScript and b = addLikelySubtags, taking a
// Locale from API 21 and a String before; null where the runtime lacks them.
package b.g.g;

import android.os.Build;

import java.lang.reflect.Method;
import java.util.Locale;

public final class a_2 {
	public static Method a;
	public static Method b;

	static {
		try {
			Class<?> icu = Class.forName("libcore.icu.ICU");
			Class<?> arg = Build.VERSION.SDK_INT >= 21 ? Locale.class : String.class;
			a = find(icu, "getScript", arg);
			b = find(icu, "addLikelySubtags", arg);
		} catch (Throwable ignored) {
		}
	}

	private a_2() {
	}

	private static Method find(Class<?> owner, String name, Class<?> arg) {
		try {
			return owner.getMethod(name, arg);
		} catch (Throwable e) {
			return null;
		}
	}
}
