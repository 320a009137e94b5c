// Stand-in for an androidx-core internal (shrunk name), private there so it can't be called:
// the root locale that LayoutDirectionUtils.isRtl compares against.
package b.g.g;

import java.util.Locale;

public final class c_2 {
	public static final Locale a = new Locale("", "");

	private c_2() {
	}
}
