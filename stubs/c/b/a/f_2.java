// Stand-in for the FPS overlay library (shrunk names), which the registry doesn't serve:
// the corner the overlay sits in, with b its Gravity.
package c.b.a;

import android.view.Gravity;

public enum f_2 {
	TOP_RIGHT(Gravity.TOP | Gravity.END),
	BOTTOM_RIGHT(Gravity.BOTTOM | Gravity.END),
	TOP_LEFT(Gravity.TOP | Gravity.START),
	BOTTOM_LEFT(Gravity.BOTTOM | Gravity.START);

	public final int b;

	f_2(int gravity) {
		this.b = gravity;
	}
}
