/*
 * Runnable that shows the app's subtitle as a long styled toast at the bottom of the screen. The
 * toast uses the theme colors, a 25 dp corner radius, a 2 dp accent stroke, the Bungee Inline font
 * and the round launcher icon. Any exception while building or showing it is swallowed, and then
 * nothing is shown.
 */
package app.boost;

import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Toast;

import app.ui.CustomToast;

import com.privovia.gameboosterx.R;

public class ThemeApplier implements Runnable {

	public final AppInfo app;

	public ThemeApplier(AppInfo app) {
		this.app = app;
	}

	@Override
	public void run() {
		try{
			// Styled message builder: fields are filled in directly, then show() shows it
			CustomToast.ToastBuilder toastBuilder = new CustomToast.ToastBuilder(app.context);
			toastBuilder.text = app.subtitle;
			toastBuilder.textColor = app.context.getResources().getColor(R.color.colorTextHeader);
			toastBuilder.backgroundColor = app.context.getResources().getColor(R.color.colorPrimaryDark);
			// applyDimension converts dp to pixels for the screen density. For example, density
			// 2.0 turns 25 dp into 50 px, and the int cast drops any fraction.
			toastBuilder.cornerRadius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, toastBuilder.context.getResources().getDisplayMetrics());
			toastBuilder.typefaceRes = R.font.bungee_inline;
			toastBuilder.fullBackground = true;
			toastBuilder.gravity = Gravity.BOTTOM;
			toastBuilder.textSize = 16.0f;
			toastBuilder.iconRes = R.mipmap.ic_launcher_round;
			toastBuilder.duration = Toast.LENGTH_LONG;
			toastBuilder.strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, toastBuilder.context.getResources().getDisplayMetrics());
			toastBuilder.strokeColor = app.context.getResources().getColor(R.color.colorAccent);

			toastBuilder.show();
		} catch (Exception ex) {
		}
	}

}
