// Stand-in for the Google Play licensing library (LVL), which the registry doesn't serve.
// There is no licence server behind it: every check is refused.
package com.google.android.vending.licensing;

import android.content.Context;

public class LicenseChecker {
	public LicenseChecker(Context context, Policy policy, String publicKey) {
	}

	/** Always answers NOT_LICENSED, at once, on the calling thread. */
	public void checkAccess(LicenseCheckerCallback callback) {
		callback.dontAllow(Policy.NOT_LICENSED);
	}

	/**
	 * Empty here; LVL's onDestroy unbinds from the licensing service.
	 */
	public void onDestroy() {
	}
}
