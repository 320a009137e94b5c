/*
 * Re-reads the user's subscriptions from the billing client and syncs the FPS flag to them. FPS is
 * turned on if any purchase passes the checks and off if none do, and every unacknowledged
 * purchase in the list is acknowledged.
 */
package app.boost;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.privovia.gameboosterx.MainActivity;
import util.system.NotificationHelper;

import java.io.IOException;
import java.util.List;

public class PurchaseRefreshTask implements Runnable {
	public final MainActivity activity;
	public PurchaseRefreshTask(MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		BillingClient billingClient = activity.billingClient;
		// Nothing happens unless billingClient exists and is ready.
		if (billingClient != null && billingClient.isReady()) {
			// Acts only on a response code of 0; a null purchase list leaves the FPS flag
			// unchanged.
			Purchase.PurchasesResult response = billingClient.queryPurchases("subs");

			if (response.getResponseCode() == 0) {
				// Tracks whether any purchase qualified, e.g. with two purchases where only the
				// second qualifies, FPS still ends up on.
				boolean hasPro = false;
				List<Purchase> purchases = response.getPurchasesList();
				if (purchases!=null) {
					for (Purchase purchase : purchases) {
						boolean verified = false;
						try {
							verified = NotificationHelper.verifyPurchase("YOUR_BASE64_ENCODED_PUBLIC_KEY",
									purchase.getOriginalJson(), purchase.getSignature());
						} catch (IOException e) {}
						// FPS is turned on only for a verified purchase with one of the two
						// product ids and purchase state 1.
						if (verified && (purchase.getSkus().contains("subscription_fps") || purchase.getSkus().contains("yearly_subscription_fps")) && purchase.getPurchaseState() == 1) {
							activity.settings.setFpsEnabled(true);
							hasPro = true;
						}
						// Acknowledging does not depend on verification or purchase state.
						if (!purchase.isAcknowledged()) {
							String token = purchase.getPurchaseToken();
							AcknowledgePurchaseParams acknowledgeParams = AcknowledgePurchaseParams.newBuilder()
									.setPurchaseToken(token).build();
							activity.billingClient.acknowledgePurchase(acknowledgeParams, activity.purchaseListener);
						}
					}
					if (!hasPro) {
						// Turning FPS off leaves the automatic-settings flag set.
						activity.settings.setFpsEnabled(false);
					}
				}
			}
		}
	}
}
