package app.boost;

import android.text.TextUtils;

import com.android.billingclient.api.SkuDetails;
import com.privovia.gameboosterx.MainActivity;
import com.privovia.gameboosterx.RAMBooster;

import java.util.ArrayList;
import java.util.List;

public class BillingSetupListener implements c.a.a.a.m {
	public final MainActivity activity;

	public BillingSetupListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(c.a.a.a.o billingResult) {
		// Runs only when billingResult.a is 0. The refresh and the detail query sit in separate
		// try blocks, so one failing does not stop the other.
		if (billingResult.a == 0) {
			try {
				activity.handler.post(new PurchaseRefreshTask(activity));
			} catch (Exception e) {
			}
			try {
				final List<String> skuList = new ArrayList<>();
				skuList.add("yearly_subscription_fps");
				ArrayList<String> skus = new ArrayList<>(skuList);
				c.a.a.a.d_2 billingClient = activity.billingClient;
				// Keeps only the details whose productId exactly matches
				// "yearly_subscription_fps". A null list or a non-zero code leaves skuDetails
				// unchanged.
				c.a.a.a.r listener = new c.a.a.a.r() {
					@Override
					public void a(c.a.a.a.o responseCode, List<SkuDetails> skuDetails) {
						if (responseCode.a == 0) {
							if (skuDetails != null) {
								for (SkuDetails skuDetails1 : skuDetails) {
									String sku = skuDetails1.b.optString("productId");
									if ("yearly_subscription_fps".equals(sku)) {
										((RAMBooster) activity.getApplication()).skuDetails = skuDetails1;
									}
								}
							}
						}
					}
				};
				// Query item details.
				c.a.a.a.j clientImpl = (c.a.a.a.j) billingClient;
				c.a.a.a.o queryResult;
				if (!clientImpl.b()) {
					queryResult = c.a.a.a.p.m;
				} else if (TextUtils.isEmpty("subs")) {
					c.a.a.b.a_2.g("BillingClient", "Please fix the input params. SKU type can't be empty.");
					queryResult = c.a.a.a.p.f;
				} else {
					// A non-null return means the query was handed off and the listener is called
					// later. Otherwise the listener gets the result of h() and a null list now.
					if (clientImpl.g(new c.a.a.a.f_2(clientImpl, "subs", skus, listener), 30000L, new c.a.a.a.g_2(clientImpl, listener)) != null) {
						return;
					}
					queryResult = clientImpl.h();
				}
				listener.a(queryResult, null);
			} catch (Exception e){}
		}
	}
}
