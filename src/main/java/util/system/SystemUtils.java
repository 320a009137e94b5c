/*
 * Static helpers for the screens and services. askForUsageAccess builds on hasUsageAccess and
 * openUsageAccessSettings: it shows its dialog only when access is missing, and the dialog's
 * positive button opens the settings screen. buildForegroundNotification creates its channel first
 * on API 26 and above, so a service can pass the result to startForeground right away. The
 * remaining helpers are standalone checks and a megabyte formatter.
 */
package util.system;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;

import com.privovia.gameboosterx.R;

/**
 * Permission, service, package and notification helpers shared by the screens and services.
 */
public class SystemUtils {

	/**
	 * Usage access is granted to this app. Below API 21 the foreground app is read without it.
	 */
	public static boolean hasUsageAccess(Context context) {
		if (Build.VERSION.SDK_INT < 21) {
			return true;
		}
		AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
		// Only MODE_ALLOWED counts, so a default or ignored mode reads as no access.
		return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
	}

	/**
	 * Opens the usage access settings screen.
	 */
	public static void openUsageAccessSettings(Context context) {
		Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/**
	 * A service of the given class is running in this app.
	 */
	public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Services are matched by class name only, and the first match ends the loop.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The package is a system app.
	 */
	public static boolean isSystemApp(PackageInfo packageInfo) {
		// FLAG_SYSTEM is one bit of the application flags, so the masked value is tested for
		// nonzero.
		return (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
	}

	/**
	 * First launch: asks for usage access when it is missing.
	 */
	public static void askForUsageAccess(Activity activity, final Context context) {
		// No dialog is shown for an activity that is already finishing.
		if (hasUsageAccess(context) || activity.isFinishing()) {
			return;
		}
		// The dialog's window comes from the activity, while the button's settings intent uses the
		// given context with NEW_TASK.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle);
		builder.setTitle(R.string.usage_access_permission_title);
		builder.setMessage(R.string.usage_access_permission_summary);
		builder.setPositiveButton(R.string.usage_access_settings, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				openUsageAccessSettings(context);
			}
		});
		// With a null listener, the back button only closes the dialog.
		builder.setNegativeButton(R.string.back, null);
		builder.show();
	}

	/**
	 * Whole megabytes as a plain number, "0" below one megabyte.
	 */
	public static String formatMegabytes(long bytes) {
		// Integer division truncates: 1572864 bytes, which is 1.5 MB, gives "1".
		return Long.toString(bytes / (1024L * 1024L));
	}

	/**
	 * The running notification of a foreground service, on the channel named by the package.
	 */
	public static Notification buildForegroundNotification(Context context, String text) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// The channel id is the package name, so every foreground service shares one
			// low-importance channel. Creating it again with the same id doesn't add a second one.
			NotificationChannel channel = new NotificationChannel(context.getPackageName(), context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW);
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
		}
		return new NotificationCompat.Builder(context, context.getPackageName())
				.setSmallIcon(R.mipmap.ic_launcher_transparent)
				.setContentText(text)
				.build();
	}
}
