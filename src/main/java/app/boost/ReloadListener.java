/*
 * Dialog click that starts the purchase flow with the sku details that the billing setup stored on
 * the application; exceptions from launchPurchase are dropped.
 */
package app.boost;

import android.content.DialogInterface;

import com.privovia.gameboosterx.MainActivity;
import com.privovia.gameboosterx.RAMBooster;

public class ReloadListener implements DialogInterface.OnClickListener {
	public final MainActivity activity;
	public ReloadListener(final MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick( DialogInterface dialog, int which ) {
		try {
			activity.launchPurchase(((RAMBooster)activity.getApplication()).skuDetails);
		} catch (Exception e) {}
	}
}
