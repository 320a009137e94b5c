// Stand-in for the Google Play licensing library (LVL), which the registry doesn't serve:
// a policy object with no state, since the stand-in checker never asks it anything.
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy implements Policy {
	/**
	 * Ignores both arguments, unlike LVL's policy.
	 */
	public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
	}
}
