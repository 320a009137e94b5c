// Stand-in for the FPS overlay library (shrunk names), which the registry doesn't serve:
// a TextView overlay window showing frames per second counted from Choreographer callbacks.
package c.b.a;

import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Choreographer;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

public final class c_2 {
	/** The single overlay, made by the first call to a(Application). */
	public static a_2 a;

	private c_2() {
	}

	public static synchronized a_2 a(Application application) {
		if (a == null) {
			a = new a_2(application);
		}
		return a;
	}

	/** Settings: e is the update interval in milliseconds. */
	public static final class b_2 {
		public int e = 500;
	}

	/** The overlay: f its text view, g its window layout, a its settings. */
	public static final class a_2 {
		public final b_2 a = new b_2();
		public final TextView f;
		public final WindowManager.LayoutParams g;

		private final WindowManager windowManager;
		private boolean shown;
		private long startNanos;
		private int frames;

		private final Choreographer.FrameCallback ticker = new Choreographer.FrameCallback() {
			@Override
			public void doFrame(long frameTimeNanos) {
				if (!shown) {
					return;
				}
				if (startNanos == 0) {
					startNanos = frameTimeNanos;
				} else {
					frames++;
					long elapsed = frameTimeNanos - startNanos;
					if (elapsed >= a.e * 1000000L) {
						f.setText(String.valueOf(Math.round(frames * 1e9 / elapsed)));
						frames = 0;
						startNanos = frameTimeNanos;
					}
				}
				Choreographer.getInstance().postFrameCallback(this);
			}
		};

		a_2(Context context) {
			windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			f = new TextView(context);
			int type = Build.VERSION.SDK_INT >= 26
					? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
					: WindowManager.LayoutParams.TYPE_PHONE;
			g = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT, type,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
					PixelFormat.TRANSLUCENT);
			g.gravity = Gravity.TOP | Gravity.END;
		}

		/** Puts the overlay on screen, once, and starts counting frames. */
		public void a() {
			if (shown) {
				return;
			}
			windowManager.addView(f, g);
			shown = true;
			startNanos = 0;
			frames = 0;
			Choreographer.getInstance().postFrameCallback(ticker);
		}

		/** Stops counting and takes the overlay off the screen. */
		public void b() {
			if (!shown) {
				return;
			}
			shown = false;
			Choreographer.getInstance().removeFrameCallback(ticker);
			windowManager.removeView(f);
		}
	}
}
