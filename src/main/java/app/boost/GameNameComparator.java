/*
 * Sorts AppInfo entries by label via compareTo; non-AppInfo elements fail the cast, and the
 * fragment argument is discarded.
 */
package app.boost;

import com.privovia.gameboosterx.WhitelistFragment;

import java.util.Comparator;

public class GameNameComparator implements Comparator<Object> {
	@Override
	public int compare( Object lhs, Object rhs ) {
		AppInfo appInfo1 = (AppInfo) lhs;
		AppInfo appInfo2 = (AppInfo) rhs;
		return appInfo1.label.compareTo(appInfo2.label);
	}
	public GameNameComparator(WhitelistFragment whitelistFragment) {
	}
}
