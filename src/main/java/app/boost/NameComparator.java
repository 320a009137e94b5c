/*
 * Orders AppInfo items by label with case-sensitive String.compareTo, so capitals sort before
 * lowercase.
 */
package app.boost;

import java.util.Comparator;

public class NameComparator implements Comparator {

	public NameComparator(WhitelistListFragment fragment) {
	}

	@Override
	public int compare(Object first, Object last) {
		AppInfo f = (AppInfo) first;
		AppInfo l = (AppInfo) last;
		return f.label.compareTo(l.label);
	}
}
