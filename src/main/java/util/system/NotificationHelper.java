/*
 * Static helpers the booster code calls with a Context. getRunningApps reads the running processes
 * from ActivityManager and turns each package into an AppInfo entry, taking its whitelist and
 * boost flags from the app's AppSettings. Memory is read in bytes and shown through SystemUtils in
 * whole megabytes. Purchase checks use the standard Java security classes, and the remaining
 * helpers act on one package through a shell command or an intent.
 */
package util.system;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import app.boost.AppInfo;
import app.boost.AppSettings;

import com.privovia.gameboosterx.RAMBooster;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * System helpers for the booster: running apps, memory, force stop, purchase signatures and the
 * store listing.
 */
public class NotificationHelper {

	/**
	 * One entry per package of the running processes, without repeats. A package the
	 * PackageManager can't resolve is left out.
	 */
	public static List<AppInfo> getRunningApps(Context context) {
		List<AppInfo> apps = new ArrayList<AppInfo>();
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
		// getRunningAppProcesses can return null, which yields an empty list rather than an
		// exception.
		if (processes == null) {
			return apps;
		}
		// The application object must be a RAMBooster, or this cast throws.
		AppSettings settings = ((RAMBooster) context.getApplicationContext()).getSettings();
		PackageManager pm = context.getPackageManager();
		Set<String> seen = new HashSet<String>();
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			if (process.pkgList == null) {
				continue;
			}
			for (String packageName : process.pkgList) {
				// Set.add returns false for a package already seen. Processes with packages {p, q}
				// and {q} therefore give one entry each for p and q.
				if (!seen.add(packageName)) {
					continue;
				}
				try {
					PackageInfo info = pm.getPackageInfo(packageName, 0);
					String label = info.applicationInfo.loadLabel(pm).toString();
					// Entries carry no icon. The label comes from the installed package, and the
					// flags come from the stored settings.
					apps.add(new AppInfo(context, packageName, label, null, settings.isPackageWhitelisted(packageName), SystemUtils.isSystemApp(info), settings.isPackageBoostEnabled(packageName)));
				} catch (PackageManager.NameNotFoundException e) {
				}
			}
		}
		return apps;
	}

	/**
	 * Available memory in bytes.
	 */
	public static long getAvailableMemory(Context context) {
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
		return memoryInfo.availMem;
	}

	public static void forceStopPackage(String packageName) throws IOException, InterruptedException {
		// waitFor blocks the calling thread until the am command exits.
		Runtime.getRuntime().exec(new String[] {"am", "force-stop", packageName}).waitFor();
	}

	/**
	 * Whole megabytes followed by " MB", e.g. "512 MB".
	 */
	public static String formatMemory(long bytes) {
		// Fractions are dropped: 1572864 bytes, which is 1.5 MB, gives "1 MB".
		return SystemUtils.formatMegabytes(bytes) + " MB";
	}

	/**
	 * True only when the Base64 signature verifies signedData with SHA1withRSA under the Base64
	 * X.509 public key. A key that doesn't decode to an RSA public key throws.
	 */
	public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) throws IOException {
		// Null or empty input returns false before any decoding is done.
		if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
			return false;
		}
		PublicKey key;
		try {
			byte[] decodedKey = Base64.decode(base64PublicKey, Base64.DEFAULT);
			key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodedKey));
		} catch (IllegalArgumentException | GeneralSecurityException e) {
			// A bad key becomes an IOException rather than false, so callers can tell a broken key
			// from a failed signature.
			throw new IOException("Invalid public key", e);
		}
		try {
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(key);
			verifier.update(signedData.getBytes());
			// A signature that isn't valid Base64 throws IllegalArgumentException, which is caught
			// below and returns false.
			return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (IllegalArgumentException | GeneralSecurityException e) {
			return false;
		}
	}

	public static void openStoreListing(Context context, String packageName) {
		// NEW_TASK is needed because the context may not be an activity.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
