package app.boost;

import java.util.Comparator;

/**
 * Puts games first and treats equal flags as ties. A stable sort therefore keeps the
 * existing order within each group.
 */
public class WhitelistFirstComparator implements Comparator {

	public WhitelistFirstComparator(WhitelistListFragment fragment) {
	}

	@Override
	public int compare(Object first, Object last) {
		AppInfo f = (AppInfo) first;
		AppInfo l = (AppInfo) last;
		if (f.isGame && !l.isGame) {
			return -1;
		} else if (!f.isGame && l.isGame) {
			return 1;
		} else {
			return 0;
		}
	}
}
