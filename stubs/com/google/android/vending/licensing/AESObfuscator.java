// Stand-in for the Google Play licensing library (LVL), which the registry doesn't serve:
// nothing is stored, so there is nothing to obfuscate and the arguments are not kept.
package com.google.android.vending.licensing;

public class AESObfuscator {
	public AESObfuscator(byte[] salt, String packageName, String deviceId) {
	}
}
