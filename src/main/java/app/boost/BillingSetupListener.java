package app.boost;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.privovia.gameboosterx.MainActivity;
import com.privovia.gameboosterx.RAMBooster;

import java.util.ArrayList;
import java.util.List;

public class BillingSetupListener implements BillingClientStateListener {
	public final MainActivity activity;

	public BillingSetupListener(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onBillingSetupFinished(BillingResult billingResult) {
		// Runs only when the response code is 0. The refresh and the detail query sit in separate
		// try blocks, so one failing does not stop the other.
		if (billingResult.getResponseCode() == 0) {
			try {
				activity.handler.post(new PurchaseRefreshTask(activity));
			} catch (Exception e) {
			}
			try {
				final List<String> skuList = new ArrayList<>();
				skuList.add("yearly_subscription_fps");
				ArrayList<String> skus = new ArrayList<>(skuList);
				BillingClient billingClient = activity.billingClient;
				// Keeps only the details whose sku exactly matches "yearly_subscription_fps". A null
				// list or a non-zero code leaves skuDetails unchanged.
				SkuDetailsResponseListener listener = new SkuDetailsResponseListener() {
					@Override
					public void onSkuDetailsResponse(BillingResult responseCode, List<SkuDetails> skuDetails) {
						if (responseCode.getResponseCode() == 0) {
							if (skuDetails != null) {
								for (SkuDetails skuDetails1 : skuDetails) {
									String sku = skuDetails1.getSku();
									if ("yearly_subscription_fps".equals(sku)) {
										((RAMBooster) activity.getApplication()).skuDetails = skuDetails1;
									}
								}
							}
						}
					}
				};
				// Query item details.
				SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(skus).setType("subs").build();
				billingClient.querySkuDetailsAsync(params, listener);
			} catch (Exception e){}
		}
	}

	@Override
	public void onBillingServiceDisconnected() {
	}
}
