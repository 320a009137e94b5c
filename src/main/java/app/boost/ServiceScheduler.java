/*
 * Brings background work in line with the stored settings. It arms or cancels one-shot alarms for
 * the smart, RAM-level and periodic receivers, starts or stops the floating, app-launch and
 * screen-event services, and sets up the FPS overlay. Each cancel helper builds the same broadcast
 * PendingIntent that it cancels and returns it, so a caller clears the old alarm before arming the
 * new one with that same intent. The alarms fire once, so a repeat needs another scheduling call.
 * Most platform calls sit in try blocks, so a failure leaves that setting unapplied instead of
 * throwing.
 */
package app.boost;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;

import com.privovia.gameboosterx.FloatingService;
import com.privovia.gameboosterx.R;
import com.privovia.gameboosterx.RAMBooster;
import com.privovia.gameboosterx.ReceiverPeriodicInterval;
import com.privovia.gameboosterx.ReceiverRAMLevel;
import com.privovia.gameboosterx.ReceiverScreenEvent;
import com.privovia.gameboosterx.ReceiverSmart;
import com.privovia.gameboosterx.ServiceAppLaunchDetector;
import com.privovia.gameboosterx.ServiceBooster;
import com.privovia.gameboosterx.ServiceScreenEventDetector;

import util.system.SystemUtils;

public class ServiceScheduler {

	public Context context;
	public AppSettings settings;


	public ServiceScheduler(Context context, AppSettings settings) {
		this.context = context;
		this.settings = settings;
	}

	/**
	 * Each enabled alarm is first cancelled and then set again for a fixed delay from now. A
	 * disabled alarm is only cancelled. The periodic alarm is handled last, through
	 * schedulePeriodicInterval.
	 */
	public void scheduleAlarms() {
		final int sdk = Build.VERSION.SDK_INT;

		if (settings.isSmartBoostEnabled()) {
			// The new alarm reuses the PendingIntent that was just cancelled, so at most one smart
			// alarm is pending at a time.
			final PendingIntent alarmIntent = cancelSmartAlarm(context);
			AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			try {
				// From M, setExactAndAllowWhileIdle lets the alarm fire during Doze. KitKat
				// through L need setExact, because plain set may be delayed there. Older releases
				// treat set as exact.
				if (sdk >= Build.VERSION_CODES.M) {
					// The delay is 2 minutes 10 seconds: 1000*60*2 + 1000*10 = 130000 ms. It is
					// computed in int and then added to the long clock time.
					alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, (System.currentTimeMillis() + 1000 * 60 * 2 + 1000 * 10), alarmIntent);
				} else if (sdk >= Build.VERSION_CODES.KITKAT) {
					alarmMgr.setExact(AlarmManager.RTC_WAKEUP, (System.currentTimeMillis() + 1000 * 60 * 2 + 1000 * 10), alarmIntent);
				} else {
					alarmMgr.set(AlarmManager.RTC_WAKEUP, (System.currentTimeMillis() + 1000 * 60 * 2 + 1000 * 10), alarmIntent);
				}
			} catch (Exception ignored) {
			}
		} else {
			cancelSmartAlarm(context);
		}

		if (settings.isRamBoostEnabled()) {
			final PendingIntent alarmIntent = cancelRamLevelAlarm(context);
			AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			try {
				if (sdk >= Build.VERSION_CODES.M) {
					// The RAM-level check fires 1000*60 = 60000 ms, one minute, after now.
					alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, (System.currentTimeMillis() + 1000 * 60), alarmIntent);
				} else if (sdk >= Build.VERSION_CODES.KITKAT) {
					alarmMgr.setExact(AlarmManager.RTC_WAKEUP, (System.currentTimeMillis() + 1000 * 60), alarmIntent);
				} else {
					alarmMgr.set(AlarmManager.RTC_WAKEUP, (System.currentTimeMillis() + 1000 * 60), alarmIntent);
				}
			} catch (Exception ignored) {
			}
		} else {
			cancelRamLevelAlarm(context);
		}

		schedulePeriodicInterval();
	}

	/**
	 * Brings the alarms and the FPS overlay in line with the stored switches.
	 */
	public void refresh() {
		scheduleAlarms();
		updateOverlay();
	}

	public void updateOverlay() {
		// When the switch is on, the overlay is configured from the stored position, color and
		// size and then shown. If any step throws, the method ends without showing it.
		if (AppSettings.prefs.getBoolean("KEY_FP35ERLAY24", false)) {
			try {
				c.b.a.c_2.a_2 overlay = c.b.a.c_2.a((RAMBooster) context.getApplicationContext());
				// Stored position: 0 top right, 1 bottom right, 2 top left, 3 bottom left
				c.b.a.f_2 position = c.b.a.f_2.TOP_RIGHT;
				int positionIndex = AppSettings.prefs.getInt("KEY_FPS_POSdweTION", 0);
				// Any stored index other than 1, 2 or 3 keeps the TOP_RIGHT default.
				if (positionIndex == 1) {
					position = c.b.a.f_2.BOTTOM_RIGHT;
				} else if (positionIndex == 2) {
					position = c.b.a.f_2.TOP_LEFT;
				} else if (positionIndex == 3) {
					position = c.b.a.f_2.BOTTOM_LEFT;
				}
				overlay.g.gravity = position.b;
				overlay.a.e = 250;
				Resources resources = this.context.getResources();
				// Color index 1 selects colorAccent and 2 selects colorUsed. Anything else gives
				// -1, which as an ARGB int is 0xFFFFFFFF, opaque white.
				int colorIndex = AppSettings.prefs.getInt("KEY_FPS_adsq2edOR", 0);
				int color;
				if (colorIndex == 1) {
					color = resources.getColor(R.color.colorAccent);
				} else if (colorIndex == 2) {
					color = resources.getColor(R.color.colorUsed);
				} else {
					color = -1;
				}
				overlay.f.setTextColor(color);
				// The stored int defaults to 14 and is widened to float for setTextSize.
				float size = AppSettings.prefs.getInt("KEY_FPS_SadqZE", 14);
				overlay.f.setTextSize(size);
				overlay.f.setAlpha(1.0F);
				overlay.a();
				return;
			} catch (Exception ignored) {
			}
		} else {
			// Both Exception and Error are caught here, so a failed teardown never reaches the
			// caller.
			try {
				c.b.a.c_2.a.b();
			} catch (Exception ignored) {
			} catch (Error error) {
			}
		}
	}

	/**
	 * Any running instance is stopped before the restart, so it starts over under the current
	 * settings. From O a foreground-service start is used, and the started service must then call
	 * startForeground promptly.
	 */
	public void updateFloatingService() {
		if (AppSettings.prefs.getBoolean("KEY_FLO24sfG_BOOSTER87587", false)) {
			try {
				context.stopService(new Intent(context, FloatingService.class));
			} catch (Throwable ignored) {
			}
			Intent intent = new Intent("com.privovia.gameboosterx.FloatingService");
			intent.setClass(context, FloatingService.class);
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					context.startForegroundService(intent);
				} else {
					context.startService(intent);
				}
				return;
			} catch (Exception ignored) {
			}
		} else {
			try {
				context.stopService(new Intent(context, FloatingService.class));
			} catch (Throwable ignored) {
			}
		}
	}

	/**
	 * Uses the same stop-then-start pattern as updateFloatingService, gated by the game-boost
	 * switch.
	 */
	public void updateAppLaunchDetector() {
		if (settings.isGameBoostEnabled()) {
			try {
				context.stopService(new Intent(context, ServiceAppLaunchDetector.class));
			} catch (Throwable ignored) {
			}
			Intent intent = new Intent("com.privovia.gameboosterx.ServiceAppLaunchDetector");
			intent.setClass(context, ServiceAppLaunchDetector.class);
			try {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					context.startForegroundService(intent);
				} else {
					context.startService(intent);
				}
				return;
			} catch (Exception ignored) {
			}
		} else {
			try {
				context.stopService(new Intent(context, ServiceAppLaunchDetector.class));
			} catch (Throwable ignored) {
			}
		}
	}

	/**
	 * cancelScreenEventAlarm also stops ServiceScreenEventDetector. Both branches therefore stop
	 * the service, and only the enabled branch starts it again.
	 */
	public void updateScreenEventDetector() {
		if (settings.isBoostOnOff()) {
			cancelScreenEventAlarm(context);
			Intent intent = new Intent("com.privovia.gameboosterx.ServiceScreenEventDetector");
			intent.setClass(context, ServiceScreenEventDetector.class);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				context.startForegroundService(intent);
			} else {
				context.startService(intent);
			}
		} else {
			cancelScreenEventAlarm(context);
		}
	}

	/**
	 * The interval comes from the timely_values string array, indexed by getBoostInterval(). The
	 * entry is read as seconds, converted to milliseconds and shortened by 6 s. A bad index or a
	 * non-numeric entry throws inside the try, and the alarm stays cancelled because it was
	 * cleared beforehand.
	 */
	public void schedulePeriodicInterval() {
		if (settings.isIntervalBoostEnabled()) {
			PendingIntent alarmIntent = cancelPeriodicAlarm(context);
			AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			try {
				String[] periodicValues = context.getResources().getStringArray(R.array.timely_values);
				// Example: an entry of "600" gives 600 * 1000 - 6000 = 594000 ms, so the alarm
				// fires 9 minutes 54 seconds from now.
				long duration = Long.parseLong(periodicValues[settings.getBoostInterval()]) * 1000L - 1000 * 6;
				final int sdk = Build.VERSION.SDK_INT;
				if (sdk >= Build.VERSION_CODES.M) {
					alarmMgr.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, (System.currentTimeMillis() + duration), alarmIntent);
				} else if (sdk >= Build.VERSION_CODES.KITKAT) {
					alarmMgr.setExact(AlarmManager.RTC_WAKEUP, (System.currentTimeMillis() + duration), alarmIntent);
				} else {
					alarmMgr.set(AlarmManager.RTC_WAKEUP, (System.currentTimeMillis() + duration), alarmIntent);
				}
			} catch (Exception ignored) {
			}
		} else {
			cancelPeriodicAlarm(context);
		}
	}

	/**
	 * mode is sent as a string extra, and the game package extra is empty. No start happens while
	 * ServiceBooster is running.
	 */
	public void startBooster(Context context, int mode) {
		// Uses the context parameter, which shadows the field of the same name.
		Intent bintent = new Intent("com.privovia.gameboosterx.ServiceBooster");
		bintent.setClass(context, ServiceBooster.class);
		bintent.putExtra("FROM_WHERE_EXTRA", Integer.toString(mode));
		bintent.putExtra("FOREFRONT_GAME_PACKAGENAME", "");
		try {
			if (!SystemUtils.isServiceRunning(context, ServiceBooster.class)) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					context.startForegroundService(bintent);
				} else {
					context.startService(bintent);
				}
			}
		} catch (Exception ignored) {
		}
	}

	/**
	 * With request code 0 and flags 0, getBroadcast returns a PendingIntent equal to any existing
	 * one for this action and component, which is what cancel needs to match. The caller can then
	 * arm that same object again.
	 */
	public static PendingIntent cancelSmartAlarm(Context context) {
		Intent intent = new Intent("com.privovia.gameboosterx.ReceiverSmart");
		intent.setClass(context, ReceiverSmart.class);
		PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		try {
			alarmMgr.cancel(alarmIntent);
		} catch (Exception ex) {
		}
		return alarmIntent;
	}

	/**
	 * Works like cancelSmartAlarm but targets ReceiverRAMLevel. Intents for different component
	 * classes do not match, so each alarm is cancelled on its own.
	 */
	public static PendingIntent cancelRamLevelAlarm(Context context) {
		Intent intent = new Intent("com.privovia.gameboosterx.ReceiverRAMLevel");
		intent.setClass(context, ReceiverRAMLevel.class);
		PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		try {
			alarmMgr.cancel(alarmIntent);
		} catch (Exception ex) {
		}
		return alarmIntent;
	}

	/**
	 * Besides cancelling the alarm, this stops the detector service, so the screen-event feature
	 * is switched off completely.
	 */
	public static PendingIntent cancelScreenEventAlarm(Context context) {
		Intent intent = new Intent("com.privovia.gameboosterx.ReceiverScreenEvent");
		intent.setClass(context, ReceiverScreenEvent.class);
		PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		try {
			alarmMgr.cancel(alarmIntent);
		} catch (Exception ex) {
		}

		try {
			context.stopService(new Intent(context, ServiceScreenEventDetector.class));
		} catch (Throwable ex) {
		}
		return alarmIntent;
	}

	public static PendingIntent cancelPeriodicAlarm(Context context) {
		Intent intent = new Intent("com.privovia.gameboosterx.ReceiverPeriodicInterval");
		intent.setClass(context, ReceiverPeriodicInterval.class);
		PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
		AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		try {
			alarmMgr.cancel(alarmIntent);
		} catch (Exception ex) {
		}
		return alarmIntent;
	}

}
