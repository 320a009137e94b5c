package app.boost;

import android.util.TypedValue;

import com.privovia.gameboosterx.R;

/**
 * Shows a styled message with the app's subtitle. Any exception during setup or display is
 * swallowed, so on failure nothing shows.
 */
public class ThemeApplier implements Runnable {

	public final AppInfo app;

	public ThemeApplier(AppInfo app) {
		this.app = app;
	}

	@Override
	public void run() {
		try{
			int strokeColor;
			int strokeWidth;

			// Styled message builder: fields are filled in directly, then a() shows it
			c.e.a.b_2.b_3 toastBuilder = new c.e.a.b_2.b_3(app.context);
			toastBuilder.k = app.subtitle;
			toastBuilder.f = app.context.getResources().getColor(R.color.colorTextHeader);
			toastBuilder.b_4 = app.context.getResources().getColor(R.color.colorPrimaryDark);
			// 25 dp in pixels, for example 50 px at density 2.0. The int cast truncates.
			toastBuilder.a = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, toastBuilder.n.getResources().getDisplayMetrics());
			toastBuilder.g = R.font.bungee_inline;
			toastBuilder.j = true;
			toastBuilder.l = 80;
			toastBuilder.i = 16.0f;
			toastBuilder.e = R.mipmap.ic_launcher_round;
			toastBuilder.h = 1;
			strokeColor = app.context.getResources().getColor(R.color.colorAccent);
			// 2 dp stroke, for example 4 px at density 2.0.
			strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, toastBuilder.n.getResources().getDisplayMetrics());
			toastBuilder.d = strokeWidth;
			toastBuilder.c_4 = strokeColor;

			toastBuilder.a();
		} catch (Exception ex) {
		}
	}

}
