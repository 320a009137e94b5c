/*
 * Handles purchase updates from the billing client. Each purchase's signature is checked first. A
 * verified, completed FPS subscription turns FPS on, is acknowledged if needed and brings up a
 * restart dialog. Acknowledgement results come back to the activity's purchaseListener.
 */
package app.boost;

import android.app.AlertDialog;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.privovia.gameboosterx.MainActivity;
import com.privovia.gameboosterx.R;
import util.system.NotificationHelper;

import java.io.IOException;
import java.util.List;

public class PurchaseListener implements PurchasesUpdatedListener {
	public final MainActivity activity;

	public PurchaseListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
		// Only acts when the response code is 0 and the list is non-null.
		if (billingResult.getResponseCode() == 0 && purchases != null) {
			for (Purchase purchase : purchases) {
				String originalJson = purchase.getOriginalJson();
				String signature = purchase.getSignature();
				// A failed verification, including an IOException, leaves this false.
				boolean verified = false;
				try {
					verified = NotificationHelper.verifyPurchase("YOUR_BASE64_ENCODED_PUBLIC_KEY",
							originalJson, signature);
				} catch (IOException e) {}
				if (!verified) {
					if (!activity.isFinishing()) {
						Toast.makeText(activity,
								R.string.purchase_cannot_verify,
								Toast.LENGTH_LONG).show();
					}
					// Returns rather than continues, so purchases after an unverified one in the
					// same list are not handled.
					return;
				}
				// State 1 is the billing library's purchased state; purchases for other products
				// are passed over.
				if (purchase.getPurchaseState() == 1) {
					if (!purchase.getSkus().contains("subscription_fps") && !purchase.getSkus().contains("yearly_subscription_fps")) {
						continue;
					}
					// This also sets the automatic-settings flag in AppSettings.
					activity.settings.setFpsEnabled(true);
					if (!purchase.isAcknowledged()) {
						String token = purchase.getPurchaseToken();
						AcknowledgePurchaseParams acknowledgeParams = AcknowledgePurchaseParams.newBuilder()
								.setPurchaseToken(token).build();
						activity.billingClient.acknowledgePurchase(acknowledgeParams, activity.purchaseListener);
					}
					// Shown only while the activity is alive; its button is handled by
					// RestartListener.
					if (!activity.isFinishing()) {
						new AlertDialog.Builder(activity).setIcon(R.mipmap.ic_launcher).setTitle(R.string.congratulations)
								.setMessage(R.string.restart_summary)
								.setPositiveButton(R.string.button_restart, new RestartListener(activity)).show();
					}
					continue;
				}
				// For a purchase state of 2 only the pending message is shown. No setting
				// changes.
				if (purchase.getPurchaseState() == 2) {
					Toast.makeText(activity, R.string.purchase_pending, Toast.LENGTH_LONG).show();
				}
			}

		}
	}
}
