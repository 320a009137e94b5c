/*
 * Orders AppInfo entries by comparing their label fields; any other element type fails the cast.
 * The fragment constructor argument is not kept.
 */
package app.boost;

import com.privovia.gameboosterx.MainActivity;

import java.util.Comparator;

public class AppNameComparator implements Comparator<Object> {
	@Override
	public int compare( Object lhs, Object rhs ) {
		AppInfo appInfo1 = (AppInfo) lhs;
		AppInfo appInfo2 = (AppInfo) rhs;
		return appInfo1.label.compareTo( appInfo2.label );
	}
	public AppNameComparator(MainActivity.RamBoosterFragment ramBoosterFragment) {
	}
}
