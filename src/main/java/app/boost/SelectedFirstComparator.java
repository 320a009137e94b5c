/*
 * Puts whitelisted AppInfo entries before the others and returns 0 for two of the same state, so a
 * stable sort keeps their prior order, e.g. [B unlisted, A listed] becomes [A, B].
 */
package app.boost;

import com.privovia.gameboosterx.WhitelistFragment;

import java.util.Comparator;

public class SelectedFirstComparator implements Comparator<Object> {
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
	public SelectedFirstComparator(WhitelistFragment whitelistFragment) {
	}
}
