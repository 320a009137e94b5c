/*
 * Ranks whitelisted AppInfo entries ahead of the rest; entries with the same whitelisted value
 * compare equal, so a stable sort after a name sort keeps names in order within each group.
 */
package app.boost;

import com.privovia.gameboosterx.MainActivity;

import java.util.Comparator;

public class WhitelistedFirstComparator implements Comparator<Object> {
	@Override
	public int compare( Object lhs, Object rhs ) {
		AppInfo appInfo1 = (AppInfo) lhs;
		AppInfo appInfo2 = (AppInfo) rhs;
		if ( appInfo1.whitelisted && !appInfo2.whitelisted ) {
			return -1;
		} else if ( !appInfo1.whitelisted && appInfo2.whitelisted ) {
			return 1;
		} else {
			return 0;
		}
	}
	public WhitelistedFirstComparator(MainActivity.RamBoosterFragment ramBoosterFragment) {
	}
}
