package app.boost;

import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.privovia.gameboosterx.MainActivity;
import util.system.NotificationHelper;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class PurchaseRefreshTask implements Runnable {
	public final MainActivity activity;
	public PurchaseRefreshTask(MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		c.a.a.a.d_2 billingClient = activity.billingClient;
		// Nothing happens unless billingClient exists and b() is true.
		if (billingClient != null && billingClient.b()) {

			c.a.a.a.j clientImpl = (c.a.a.a.j) activity.billingClient;
			Purchase.a_2 response;
			if (!clientImpl.b()) {
				response = new Purchase.a_2(c.a.a.a.p.m, null);
			} else if (TextUtils.isEmpty("subs")) {
				c.a.a.b.a_2.g("BillingClient", "Please provide a valid SKU type.");
				response = new Purchase.a_2(c.a.a.a.p.f, null);
			} else {
				// Waits at most 5000 ms. A timeout or cancellation falls back to p.n, and any
				// other failure falls back to p.i.
				Future future = clientImpl.g(new c.a.a.a.k(clientImpl, "subs"), 5000L, null);
				try {
					response = (Purchase.a_2) future.get(5000L, TimeUnit.MILLISECONDS);
				} catch (TimeoutException | CancellationException e) {
					response = new Purchase.a_2(c.a.a.a.p.n, null);
				} catch (Exception e) {
					response = new Purchase.a_2(c.a.a.a.p.i, null);
				}
			}

			// A non-zero result or a null purchase list leaves the FPS setting untouched. A failed
			// query therefore never turns it off.
			if (response.b.a == 0) {
				boolean hasPro = false;
				List<Purchase> purchases = response.a;
				if (purchases!=null) {
					for (Purchase purchase : purchases) {
						boolean verified = false;
						try {
							verified = NotificationHelper.verifyPurchase("YOUR_BASE64_ENCODED_PUBLIC_KEY",
									purchase.a, purchase.b);
						} catch (IOException e) {}
						// FPS is turned on only for a verified purchase with one of the two
						// product ids and a() equal to 1.
						if (verified && (purchase.c().equals("subscription_fps") || purchase.c().equals("yearly_subscription_fps")) && purchase.a() == 1) {
							activity.settings.setFpsEnabled(true);
							hasPro = true;
						}
						// Acknowledgement is sent for any purchase lacking it, whether or not it
						// verified.
						if (!purchase.c_4.optBoolean("acknowledged", true)) {
							String token = purchase.b();
							c.a.a.a.a_2 acknowledgeParams = new c.a.a.a.a_2(null);
							acknowledgeParams.a = null;
							acknowledgeParams.b = token;
							activity.billingClient.a(acknowledgeParams, activity.purchaseListener);
						}
					}
					// A successful query with no qualifying purchase turns FPS off.
					if (!hasPro) {
						activity.settings.setFpsEnabled(false);
					}
				}
			}
		}
	}
}
