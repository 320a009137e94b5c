package app.boost;

import android.app.AlertDialog;
import android.widget.Toast;

import com.android.billingclient.api.Purchase;
import com.privovia.gameboosterx.MainActivity;
import com.privovia.gameboosterx.R;
import util.system.NotificationHelper;

import java.io.IOException;
import java.util.List;

public class PurchaseListener implements c.a.a.a.q {
	public final MainActivity activity;

	public PurchaseListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(c.a.a.a.o billingResult, List<Purchase> purchases) {
		// Only acts when billingResult.a is 0 and the list is non-null.
		if (billingResult.a == 0 && purchases != null) {
			for (Purchase purchase : purchases) {
				String originalJson = purchase.a;
				String signature = purchase.b;
				boolean verified = false;
				try {
					verified = NotificationHelper.verifyPurchase("YOUR_BASE64_ENCODED_PUBLIC_KEY",
							originalJson, signature);
				} catch (IOException e) {}
				// One purchase that fails verification returns at once, and the remaining
				// purchases in the list are not processed.
				if (!verified) {
					if (!activity.isFinishing()) {
						Toast.makeText(activity,
								R.string.purchase_cannot_verify,
								Toast.LENGTH_LONG).show();
					}
					return;
				}
				if (purchase.a() == 1) {
					// Only these two product ids turn FPS on. Any other id is skipped.
					if (!purchase.c().equals("subscription_fps") && !purchase.c().equals("yearly_subscription_fps")) {
						continue;
					}
					activity.settings.setFpsEnabled(true);
					// A purchase with no "acknowledged" field counts as acknowledged, because the
					// default is true.
					if (!purchase.c_4.optBoolean("acknowledged", true)) {
						String token = purchase.b();
						c.a.a.a.a_2 acknowledgeParams = new c.a.a.a.a_2(null);
						acknowledgeParams.a = null;
						acknowledgeParams.b = token;
						activity.billingClient.a(acknowledgeParams, activity.purchaseListener);
					}
					if (!activity.isFinishing()) {
						new AlertDialog.Builder(activity).setIcon(R.mipmap.ic_launcher).setTitle(R.string.congratulations)
								.setMessage(R.string.restart_summary)
								.setPositiveButton(R.string.button_restart, new RestartListener(activity)).show();
					}
					continue;
				}
				// For a purchase.a() value of 2 only the pending message is shown. No setting
				// changes.
				if (purchase.a() == 2) {
					Toast.makeText(activity, R.string.purchase_pending, Toast.LENGTH_LONG).show();
				}
			}

		}
	}
}
