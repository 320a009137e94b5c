// Stand-in for the Google Play licensing library (LVL), which the registry doesn't serve:
// the policy interface with the response codes MainActivity compares against.
package com.google.android.vending.licensing;

/**
 * Lacks LVL's processServerResponse and allowAccess methods.
 */
public interface Policy {
	int LICENSED = 0x100;
	int NOT_LICENSED = 0x231;
	int RETRY = 0x123;
}
