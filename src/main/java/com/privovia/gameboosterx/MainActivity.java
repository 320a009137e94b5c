/*
 * Runs the app's main screen: a toolbar with a navigation drawer and a two-page pager. One page
 * shows RAM use, a boost button and the apps marked for boosting; the other holds the
 * automatic-boost, FPS overlay, game-launch and floating-booster switches. onCreate wires the
 * views and fonts, counts launches to decide when to offer a rating dialog, connects the billing
 * client and starts a license check until one succeeds. AppSettings.prefs and the application's
 * settings and booster objects are the shared state: switches write prefs, then ask the booster to
 * update the matching detector, overlay or service. License results reach LicenseCallback, which
 * posts toasts and dialogs back through the activity's handler.
 */
package com.privovia.gameboosterx;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import util.system.SystemUtils;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import app.boost.AppInfo;
import app.boost.AppNameComparator;
import app.boost.AppSettings;
import app.boost.BillingSetupListener;
import app.boost.FpsSettingsListener;
import app.boost.FpsTopRightListener;
import app.boost.GameListUpdateRunnable;
import app.boost.MemoryCleaner;
import app.boost.PurchaseListener;
import app.boost.RateAppListener;
import app.boost.RateClickListener;
import app.boost.ReloadListener;
import app.boost.ShowDialogRunnable;
import app.boost.SkipClickListener;
import app.boost.SystemUiListener;
import app.boost.ToastRunnable;
import app.boost.WhitelistedFirstComparator;
import util.system.NotificationHelper;
import com.fonts.util.FontManager;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;
import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.Policy;
import com.google.android.vending.licensing.ServerManagedPolicy;
import com.triggertrap.seekarc.SeekArc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the drawer's item listener as well as the activity. It owns the billing client and
 * license checker for its own lifetime; the two fragments below reach shared state through the
 * application object and AppSettings.prefs rather than through fields of this class.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener
{
	// Salt for the license response obfuscator (20 bytes)
	public static final byte[] obfuscationSalt = new byte[]
			{
					0,	0,	0,	0,	0,	0,	0,	0,	0,	0,	0,	0,	0,	0,	0,	0,	0,	0,	0,	0
			};

	/**
	 * Supplies the two pages to viewPager; created in onCreate before the pager is given it.
	 */
	public SectionsPagerAdapter pagerAdapter;
	public ViewPager viewPager;
	/**
	 * Receives the result of each checkAccess call made by checkLicense.
	 */
	public LicenseCheckerCallback licenseCallback;
	/**
	 * Built in onCreate and released in onDestroy; checkLicense needs it to exist, so it may only
	 * be called after onCreate has reached that point.
	 */
	public LicenseChecker licenseChecker;
	/**
	 * The same settings object the application hands out, so whitelist changes made here are seen
	 * by the fragments and the booster.
	 */
	public AppSettings settings;
	public BillingClient billingClient;
	/**
	 * Notified when the billing connection started in onCreate finishes or drops.
	 */
	public BillingClientStateListener purchaseUpdateListener;

	/**
	 * Created with the no-argument constructor while the activity is built, so it is bound to the
	 * main thread's looper; posts through it run on the UI thread whatever thread calls post.
	 */
	public Handler handler = new Handler();
	/**
	 * Handles the result of acknowledging a purchase by showing a thank-you toast on success;
	 * other response codes are ignored silently.
	 */
	public AcknowledgePurchaseResponseListener purchaseListener = new AcknowledgePurchaseResponseListener()
	{
		@Override
		public void onAcknowledgePurchaseResponse(BillingResult br)
		{
			// Code 0 is the billing library's OK response code.
			if (br.getResponseCode() == 0)
				Toast.makeText(MainActivity.this, "Thanks", Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * Queues the toast on the activity's handler instead of showing it directly, so license
	 * callbacks can use it without being on the UI thread.
	 */
	public static void showMessage(MainActivity activity, String text)
	{
		activity.handler.post(new ToastRunnable(activity, text));
	}

	/**
	 * Order matters here: the layout must be set before any findViewById, settings must be fetched
	 * before the whitelist calls, and licenseChecker must be built before checkLicense runs at the
	 * end.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The system UI visibility listener is only attached on API 19 and above.
		if (Build.VERSION.SDK_INT >= 19)
			getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new SystemUiListener(this));

		setContentView(R.layout.activity_main2);

		Toolbar toolbar = findViewById(R.id.toolbar);
		Typeface robotoLight = FontManager.getInstance(this).getTypeface("Roboto-Light.ttf");

		// The toolbar's title view has no id here, so it is found by scanning the direct children
		// for the first TextView whose text equals the toolbar title; the loop stops at that
		// match, and if none matches no font is changed.
		for (int i = 0; i < toolbar.getChildCount(); i++)
		{
			View v = toolbar.getChildAt(i);

			if (v instanceof TextView)
			{
				TextView tv = (TextView) v;

				if(tv.getText().equals(toolbar.getTitle()))
				{
					tv.setTypeface(robotoLight);
					break;
				}
			}
		}

		// Must follow the title font loop: the toolbar is only then made the action bar.
		setSupportActionBar(toolbar);

		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		NavigationView navigationView = findViewById(R.id.nav_view);
		// The toggle ties the drawer to the toolbar's navigation button; syncState puts the icon
		// in the state matching whether the drawer is open.
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle
				(
						this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close
				);

		drawer.addDrawerListener(toggle);
		toggle.syncState();
		navigationView.setNavigationItemSelectedListener(this);

		// Header view 0 is the navigation header; its version label gets the localized word plus a
		// fixed version text.
		TextView version = navigationView.getHeaderView(0).findViewById(R.id.version);
		version.setText(getString(R.string.version) + ": 4.0");
		settings = ((RAMBooster) getApplication()).getSettings();
		// Both packages are marked as whitelisted on every launch, so a user change to either is
		// overwritten the next time the activity is created.
		settings.setPackageWhitelisted("com.google.android.gms", true);
		settings.setPackageWhitelisted("com.android.chrome", true);

		// Create the adapter that will return a fragment for each primary section of the activity.
		pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

		// Set up the ViewPager with the sections adapter.
		viewPager = findViewById(R.id.app_bar_main2).findViewById(R.id.container);
		viewPager.setAdapter(pagerAdapter);

		// With two pages and a limit of 1, both fragments stay created while the user swipes
		// between them.
		viewPager.setOffscreenPageLimit(1);

		// TabLayout's first child is the strip holding one view group per tab; each tab's TextView
		// children get the regular font. This walk relies on that internal child layout.
		TabLayout tabs = findViewById(R.id.app_bar_main2).findViewById(R.id.tabs);
		Typeface robotoRegular = FontManager.getInstance(this).getTypeface("Roboto-Regular.ttf");
		ViewGroup vg = (ViewGroup) tabs.getChildAt(0);
		int tabCt = vg.getChildCount();

		for (int i = 0; i < tabCt; i++)
		{
			ViewGroup vgTab = (ViewGroup) vg.getChildAt(i);
			int tabChildrenCt = vgTab.getChildCount();

			for (int j = 0; j < tabChildrenCt; j++)
			{
				View tabViewChild = vgTab.getChildAt(j);

				if (tabViewChild instanceof TextView)
					((TextView) tabViewChild).setTypeface(robotoRegular);
			}
		}

		// The two listeners keep pager and tabs in sync in both directions: swiping selects the
		// tab, and tapping a tab moves the pager.
		viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));
		tabs.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

		// The flag is stored before askForUsageAccess is called, so it runs only on the first launch,
		// even if it throws.
		if(!AppSettings.prefs.getBoolean("KEY_ABO24OWN6", false))
		{
			// The first-launch flag is written with apply before the permission request starts.
			AppSettings.prefs.edit().putBoolean("KEY_ABO24OWN6", true).apply();
			SystemUtils.askForUsageAccess(MainActivity.this, MainActivity.this);
		}

		// The counter defaults to 1 and is incremented only after this check, so launch n reads n.
		// Example: launch 6 reads 6, 6 % 7 = 6, and the rating dialog may appear; it can again on
		// launches 13, 20 and so on, as long as the KEY_RA24D09 flag is still false.
		if ((AppSettings.prefs.getInt("KEY_NU42R_OF_LAUNCHES09", 1) % 7) == 6)
		{
			if (!AppSettings.prefs.getBoolean("KEY_RA24D09", false))
			{
				if (!isFinishing())
				{
					try
					{
						// The stored freed amount is a float, cast to long (dropping the fraction)
						// before formatting.
						String amount = SystemUtils.formatMegabytes((long) AppSettings.prefs.getFloat("KEY_RAM_CdadRED65", 0.0F));

						// The dialog is skipped when nothing can be shown as freed, that is when
						// the formatted text is null or equals "0" ignoring case. Any exception
						// while building or showing it is swallowed so the launch continues.
						if ((amount != null) && (!amount.equalsIgnoreCase("0")))
						{
							new android.app.AlertDialog.Builder(this)
									.setIcon(R.mipmap.ic_launcher)
									.setTitle(R.string.rate_title)
									.setMessage("\n" + (getString(R.string.rate_summary, amount)))
									.setNegativeButton(R.string.rate_go_back, null)
									.setNeutralButton(R.string.rate_dont_show, new SkipClickListener(this))
									.setPositiveButton(R.string.rate_button, new RateClickListener(this, this)).show();
						}
					}
					catch (Exception e)
					{
					}
				}
			}
		}

		// Reads the counter again rather than reusing the value checked above; the result is the
		// same because nothing writes the key in between.
		AppSettings.prefs.edit().putInt("KEY_NU42R_OF_LAUNCHES09", AppSettings.prefs.getInt("KEY_NU42R_OF_LAUNCHES09", 1) + 1).apply();
		String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		// PurchaseListener receives purchase updates from the flows started in launchPurchase.
		// startConnection is asynchronous, so the billing client is not usable until
		// BillingSetupListener is told the setup finished.
		billingClient = BillingClient.newBuilder(this).setListener(new PurchaseListener(this)).enablePendingPurchases().build();
		purchaseUpdateListener = new BillingSetupListener(this);
		billingClient.startConnection(purchaseUpdateListener);
		licenseCallback = new LicenseCallback();
		licenseChecker = new LicenseChecker(this, new ServerManagedPolicy(this,
				new AESObfuscator(obfuscationSalt, getPackageName(), android_id)),
				"YOUR_LICENSE_PUBLIC_KEY");

		// The check runs on every launch until LicenseCallback.allow stores this flag; after that
		// the license is not checked again.
		if(!AppSettings.prefs.getBoolean("licens24zhkd_", false))
			checkLicense();
	}

	/**
	 * Releasing the license checker is wrapped in a catch-all so any error there cannot disturb
	 * the activity's teardown.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();

		try
		{
			licenseChecker.onDestroy();
		}
		catch (Throwable e)
		{
		}
	}

	/**
	 * Starts an asynchronous license check. The toast is shown only if the activity is not
	 * finishing, and a failure to show it is ignored. The verdict arrives later in
	 * licenseCallback, not as a return value.
	 */
	public final void checkLicense()
	{
		setProgressBarIndeterminateVisibility(true);

		if (!isFinishing())
		{
			try
			{
				Toast.makeText(this, R.string.checking_license, Toast.LENGTH_LONG).show();
			}
			catch (Exception e)
			{
			}
		}

		licenseChecker.checkAccess(licenseCallback);
	}

	/**
	 * Starts the purchase flow for the given product details. Null details give the "wait" toast
	 * instead, and any exception from building or launching the flow gives the "cannot be made"
	 * toast, so the caller never sees an exception.
	 */
	public void launchPurchase(SkuDetails skuDetails)
	{
		try
		{
			if(skuDetails != null)
			{
				BillingFlowParams.Builder b = BillingFlowParams.newBuilder();
				b.setSkuDetails(skuDetails);
				billingClient.launchBillingFlow(MainActivity.this, b.build());
			}
			else
				Toast.makeText(this, R.string.purchase_wait, Toast.LENGTH_LONG).show();
		}
		catch (Exception e)
		{
			Toast.makeText(this, R.string.purchase_cannot_be_made, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Back first closes an open drawer; only a second press, with the drawer closed, goes on to
	 * the default behaviour.
	 */
	@Override
	public void onBackPressed()
	{
		DrawerLayout drawer = findViewById(R.id.drawer_layout);

		if (drawer.isDrawerOpen(GravityCompat.START))
			drawer.closeDrawer(GravityCompat.START);
		else
			super.onBackPressed();
	}

	/**
	 * Builds the license dialog: id 1 gives the retry variant, any other id the buy variant. It
	 * cannot be cancelled, so the user must choose retry or buy, or quit.
	 */
	@Override
	public Dialog onCreateDialog(int id)
	{
		final boolean bRetry = (id == 1 ? true : false);

		return new android.app.AlertDialog.Builder(this)
				.setTitle(R.string.unlicensed_dialog_title).setCancelable(false)
				.setMessage(bRetry ? R.string.unlicensed_dialog_retry_body : R.string.unlicensed_dialog_body)
				.setPositiveButton(bRetry ? R.string.retry_button : R.string.buy_button, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						if (bRetry)
						{
							checkLicense();
						}
						else
						{
							// Buy opens this app's store listing and closes the activity.
							Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/details?id=" + getPackageName()));
							startActivity(marketIntent);
							finish();
						}
					}
				}).setNegativeButton(R.string.quit_button, new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						finish();
					}
				}).create();
	}

	/**
	 * Returns true without adding any items, so the options menu stays empty.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return true;
	}

	/**
	 * Every item only closes the drawer; returning true marks the tapped item as selected.
	 */
	@Override
	public boolean onNavigationItemSelected(MenuItem item)
	{
		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		drawer.closeDrawer(GravityCompat.START);
		return true;
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	@SuppressLint("NewApi")
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * Maps pager positions to fragments: position 1 gets AutomaticFragment, and 0 or any other
	 * value gets RamBoosterFragment. getItem is only asked for a page the fragment manager does
	 * not already hold.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter
	{
		public SectionsPagerAdapter(FragmentManager fm)
		{
			super(fm);
		}

		@Override
		public Fragment getItem(int position)
		{
			Fragment fragment;

			switch (position)
			{
				case 1:
					fragment = new AutomaticFragment();
					break;
				default:
					fragment = new RamBoosterFragment();
					break;
			}

			return fragment;
		}

		@Override
		public int getCount()
		{
			// Must stay in step with the switch in getItem and with the tabs in the layout.
			return 2;
		}
	}

	/**
	 * The settings page. Each switch or option list writes its pref at once, then, where needed,
	 * asks the booster to update the related detector, overlay or service.
	 */
	public static class AutomaticFragment extends Fragment
	{
		public TextView timelyHeader, ramPercentageHeader, intelligentHeader, screenHeader, notifyHeader;
		public TextView ramPercentageSummary, timelySummary, screenSummary, notifySummary, intelligentSummary;
		public Switch ramPercentageSwitch, timelySwitch, screenSwitch, fpsSwitch, gameLaunchSwitch, notifySwitch, intelligentSwitch, floatingSwitch;
		public CardView whitelistCard;
		public AppSettings settings;
		/**
		 * Set just before a listener flips its own switch back to off, so the change event that
		 * flip fires is ignored instead of being handled as a user action; the ignored event also
		 * clears the flag.
		 */
		public boolean gameLaunchGuard = false, floatingGuard = false, fpsGuard = false;

		// Stores the FPS overlay position, text size and color picked in the customization dialog
		public static void saveFpsSettings(AutomaticFragment fragment, int positionId, int sizeId, int colorId)
		{
			// The codes written here must match the ones read back when the dialog opens: top
			// right 0, bottom right 1, top left 2, bottom left 3. Unknown ids fall back to top
			// right.
			int position;

			switch (positionId)
			{
				case R.id.rb_fps_pos_bottom_left:
					position = 3;
					break;
				case R.id.rb_fps_pos_bottom_right:
					position = 1;
					break;
				case R.id.rb_fps_pos_top_left:
					position = 2;
					break;
				default:
					position = 0;
					break;
			}

			AppSettings.prefs.edit().putInt("KEY_FPS_POSdweTION", position).apply();

			// Text size defaults to 14 unless medium (18) or large (22) is picked.
			int size = 14;

			switch (sizeId)
			{
				case R.id.rb_fps_size_large:
					size = 22;
					break;
				case R.id.rb_fps_size_medium:
					size = 18;
					break;
				default:
					break;
			}

			AppSettings.prefs.edit().putInt("KEY_FPS_SadqZE", size).apply();

			// Color code 0 is white, 1 accent and 2 red; any other id keeps 0.
			int color = 0;

			switch (colorId)
			{
				case R.id.rb_fps_color_accent:
					color = 1;
					break;
				case R.id.rb_fps_color_red:
					color = 2;
					break;
				default:
					break;
			}

			AppSettings.prefs.edit().putInt("KEY_FPS_adsq2edOR", color).apply();
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
		{
			// Inflated without attaching, so the fragment manager adds the view to the container
			// itself.
			View v = inflater.inflate(R.layout.fragment_automatic, container, false);

			whitelistCard = v.findViewById(R.id.cv_whitelist);
			intelligentHeader = v.findViewById(R.id.auto_intelligent_header);
			intelligentSummary = v.findViewById(R.id.auto_intelligent_summary);
			ramPercentageHeader = v.findViewById(R.id.auto_ram_percentage_header);
			ramPercentageSummary = v.findViewById(R.id.auto_ram_percentage_summary);
			timelyHeader = v.findViewById(R.id.auto_timely_header);
			timelySummary = v.findViewById(R.id.auto_timely_summary);
			screenHeader = v.findViewById(R.id.auto_screen_header);
			screenSummary = v.findViewById(R.id.auto_screen_summary);
			notifyHeader = v.findViewById(R.id.auto_notify_header);
			notifySummary = v.findViewById(R.id.auto_notify_summary);
			intelligentSwitch = v.findViewById(R.id.auto_intelligent_switch);
			ramPercentageSwitch = v.findViewById(R.id.auto_ram_percentage_switch);
			timelySwitch = v.findViewById(R.id.auto_timely_switch);
			screenSwitch = v.findViewById(R.id.auto_screen_switch);
			notifySwitch = v.findViewById(R.id.auto_notify_switch);
			Typeface robotoRegular = FontManager.getInstance(getActivity()).getTypeface("Roboto-Regular.ttf");
			Typeface robotoLight = FontManager.getInstance(getActivity()).getTypeface("Roboto-Light.ttf");
			intelligentHeader.setTypeface(robotoRegular);
			intelligentSummary.setTypeface(robotoLight);
			ramPercentageHeader.setTypeface(robotoRegular);
			ramPercentageSummary.setTypeface(robotoLight);
			timelyHeader.setTypeface(robotoRegular);
			timelySummary.setTypeface(robotoLight);
			screenHeader.setTypeface(robotoRegular);
			screenSummary.setTypeface(robotoLight);
			notifyHeader.setTypeface(robotoRegular);
			notifySummary.setTypeface(robotoLight);
			// Every initial setChecked below runs before its listener is attached, so loading the
			// stored state does not write prefs or start updates.
			settings = ((RAMBooster) getActivity().getApplication()).getSettings();
			intelligentSwitch.setChecked(settings.isSmartBoostEnabled());
			ramPercentageSwitch.setChecked(settings.isRamBoostEnabled());
			timelySwitch.setChecked(settings.isIntervalBoostEnabled());
			screenSwitch.setChecked(settings.isBoostOnOff());
			// The notification switch reads its pref directly, defaulting to on when it was never
			// stored.
			notifySwitch.setChecked(AppSettings.prefs.getBoolean("KEY_NO42Y_BOOST987h", true));

			// This and the next three switches only write their own pref keys; only the screen
			// switch also tells the booster.
			intelligentSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton btn, boolean checked)
				{
					AppSettings.prefs.edit().putBoolean("KEY_SMARTT31_BOOST_ONOFF23", checked).apply();
				}
			});

			ramPercentageSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton btn, boolean checked)
				{
					AppSettings.prefs.edit().putBoolean("KEY_RAM_2424NTAGE_BOOST_ONOFF34", checked).apply();
				}
			});

			timelySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton btn, boolean checked)
				{
					AppSettings.prefs.edit().putBoolean("KEY_INT75h_BOOST_ONOFF212", checked).apply();
				}
			});

			screenSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton btn, boolean checked)
				{
					// The screen event detector is updated after every change of this switch, in
					// either direction.
					AppSettings.prefs.edit().putBoolean("KEY_Ssew43_BOOST_ONOFF543", checked).apply();
					((RAMBooster) getActivity().getApplication()).getBooster().updateScreenEventDetector();
				}
			});

			notifySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton btn, boolean checked)
				{
					AppSettings.prefs.edit().putBoolean("KEY_NO42Y_BOOST987h", checked).apply();
				}
			});
			// Needs settings and the three summary views, so it runs after they are bound.
			refreshSummaries();

			// Header and summary of each option open the same dialog: index 0 for the RAM
			// percentage, 1 for the interval, 2 for the screen event. Errors while showing it are
			// ignored.
			ramPercentageHeader.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (!getActivity().isFinishing())
					{
						try
						{
							buildOptionsDialog(0).show();
						}
						catch (Exception e)
						{
						}
					}
				}
			});

			ramPercentageSummary.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (!getActivity().isFinishing())
					{
						try
						{
							buildOptionsDialog(0).show();
						}
						catch (Exception e)
						{
						}
					}
				}
			});

			timelyHeader.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (!getActivity().isFinishing())
					{
						try
						{
							buildOptionsDialog(1).show();
						}
						catch (Exception e)
						{
						}
					}
				}
			});

			timelySummary.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (!getActivity().isFinishing())
					{
						try
						{
							buildOptionsDialog(1).show();
						}
						catch (Exception e)
						{
						}
					}
				}
			});

			screenHeader.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (!getActivity().isFinishing())
					{
						try
						{
							buildOptionsDialog(2).show();
						}
						catch (Exception e)
						{
						}
					}
				}
			});

			screenSummary.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (!getActivity().isFinishing())
					{
						try
						{
							buildOptionsDialog(2).show();
						}
						catch (Exception e)
						{
						}
					}
				}
			});

			// Opens the whitelist screen; a failure to start it is ignored.
			whitelistCard.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if(!getActivity().isFinishing())
					{
						try
						{
							startActivity(new Intent(getActivity(), WhitelistActivity.class));
						}
						catch (Exception ex)
						{
						}
					}
				}
			});

			((TextView) v.findViewById(R.id.fps_header)).setTypeface(FontManager.getInstance(getActivity()).getTypeface("Roboto-Regular.ttf"));
			((TextView) v.findViewById(R.id.fps_summary)).setTypeface(FontManager.getInstance(getActivity()).getTypeface("Roboto-Light.ttf"));
			fpsSwitch = v.findViewById(R.id.fps_switch);

			// Defaults to off when the pref was never written.
			boolean fpsOverlayOn = AppSettings.prefs.getBoolean("KEY_FP35ERLAY24", false);
			fpsSwitch.setChecked(fpsOverlayOn);

			// A stored "on" is turned off when overlays cannot be drawn or settings report FPS as
			// not enabled. It is cleared on screen and through settings, and the overlay is
			// updated, all before the listener exists.
			if ((fpsSwitch.isChecked()) && ((!canDrawOverlays()) || (!settings.isFpsEnabled())))
			{
				fpsSwitch.setChecked(false);
				settings.setFpsOverlay(false);
				((RAMBooster) getActivity().getApplication()).getBooster().updateOverlay();
			}

			fpsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton btn, boolean checked)
				{
					if (!fpsGuard)
					{
						// Turning the switch on only opens the customization dialog. The save and
						// default buttons are handled by FpsSettingsListener and
						// FpsTopRightListener. Turning it off disables the overlay immediately and
						// updates it.
						if ((canDrawOverlays()) && (settings.isFpsEnabled()))
						{
							// The failing condition is known here, so the else branch below shows
							// either the subscription dialog or the overlay permission dialog.
							if (checked)
							{
								if (!getActivity().isFinishing())
								{
									LayoutInflater inflater = LayoutInflater.from(getActivity());
									View v = inflater.inflate(R.layout.fps_customization, null);
									RadioGroup rgPosition = v.findViewById(R.id.rg_fps_pos);
									// Each group is cleared first so only the stored choice ends
									// up checked.
									rgPosition.clearCheck();

									int position;
									position = AppSettings.prefs.getInt("KEY_FPS_POSdweTION", 0);

									// Reverse of saveFpsSettings; a value it does not know selects
									// top right, as 0 does. Example: stored 3 checks the
									// bottom-left button.
									switch (position)
									{
										case 1:
											rgPosition.check(R.id.rb_fps_pos_bottom_right);
											break;
										case 3:
											rgPosition.check(R.id.rb_fps_pos_bottom_left);
											break;
										case 2:
											rgPosition.check(R.id.rb_fps_pos_top_left);
											break;
										default:
											rgPosition.check(R.id.rb_fps_pos_top_right);
											break;
									}

									RadioGroup rgSize = v.findViewById(R.id.rg_fps_size);
									rgSize.clearCheck();

									int size;
									size = AppSettings.prefs.getInt("KEY_FPS_SadqZE", 14);

									// Only 18 and 22 have their own buttons; 14 or any other size
									// selects small.
									switch (size)
									{
										case 18:
											rgSize.check(R.id.rb_fps_size_medium);
											break;
										case 22:
											rgSize.check(R.id.rb_fps_size_large);
											break;
										default:
											rgSize.check(R.id.rb_fps_size_small);
											break;
									}

									RadioGroup rgColor = v.findViewById(R.id.rg_fps_color);
									rgColor.clearCheck();

									int color;
									color = AppSettings.prefs.getInt("KEY_FPS_adsq2edOR", 0);

									// Unknown color codes select white, the same as 0.
									switch (color)
									{
										case 1:
											rgColor.check(R.id.rb_fps_color_accent);
											break;
										case 2:
											rgColor.check(R.id.rb_fps_color_red);
											break;
										default:
											rgColor.check(R.id.rb_fps_color_white);
											break;
									}

									AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);
									builder.setTitle(R.string.fps_customization);
									builder.setView(v);
									// The save listener gets the dialog view as well as the
									// fragment, while the default button's listener gets only the
									// fragment.
									builder.setPositiveButton(R.string.button_save, new FpsSettingsListener(AutomaticFragment.this, v));
									builder.setNegativeButton(R.string.button_default, new FpsTopRightListener(AutomaticFragment.this));
									builder.show();
								}
							}
							else
							{
								// Turning the switch off clears the overlay setting and updates
								// the overlay at once, without any dialog.
								settings.setFpsOverlay(false);
								((RAMBooster) getActivity().getApplication()).getBooster().updateOverlay();
							}
						}
						else
						{
							// Reverts the switch while the guard is set, so the nested change
							// event is ignored.
							fpsGuard = true;
							fpsSwitch.setChecked(false);
							fpsGuard = false;

							if (!getActivity().isFinishing())
							{
								if (!settings.isFpsEnabled())
								{
									MainActivity activity = (MainActivity) getActivity();

									if (!activity.isFinishing())
									{
										int message = R.string.fps_subs_message;
										int button = R.string.button_subscribe_free;

										// When this pref is set, the message and button change to
										// the ended-subscription wording.
										if(AppSettings.prefs.getBoolean("KEY_objug6hgvERf67f7", false))
										{
											message = R.string.fps_subs_message_subs_ended;
											button = R.string.button_subscribe;
										}

										AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle);
										builder.setTitle(R.string.fps_subs_title);
										builder.setMessage(message);
										builder.setPositiveButton(button, new ReloadListener(activity));
										builder.setNegativeButton(R.string.back, null);
										builder.show();
									}
								}
								else
								{
									// Reached only when FPS is enabled, so the failing condition
									// is the overlay permission; the dialog opens the system page
									// for granting it to this package.
									if (!canDrawOverlays())
									{
										AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);
										builder.setTitle(R.string.overlay_permission_title);
										builder.setMessage(R.string.overlay_permission_summary);
										builder.setPositiveButton(R.string.overlay_settings, new DialogInterface.OnClickListener()
										{
											@Override
											public void onClick(DialogInterface dialog, int id)
											{
												Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + getActivity().getPackageName()));
												// The request is started on the activity, under
												// request code 1123.
												getActivity().startActivityForResult(intent, 1123);
											}
										});
										builder.setNegativeButton(R.string.back, null);
										builder.show();
									}
								}
							}
						}
					}
					else
						fpsGuard = false;
				}
			});

			((TextView) v.findViewById(R.id.game_launch_boost_header)).setTypeface(FontManager.getInstance(getActivity()).getTypeface("Roboto-Regular.ttf"));
			((TextView) v.findViewById(R.id.game_launch_boost_summary)).setTypeface(FontManager.getInstance(getActivity()).getTypeface("Roboto-Light.ttf"));
			gameLaunchSwitch = v.findViewById(R.id.game_launch_boost_switch);
			// Shown state comes from settings, while changes below are written to the
			// KEY_GAME_adCH_BOOST865 pref.
			gameLaunchSwitch.setChecked(settings.isGameBoostEnabled());

			// Without usage access, a stored "on" state is forced off, both on screen and in the pref,
			// before the listener is attached.
			if ((gameLaunchSwitch.isChecked()) && (!(SystemUtils.hasUsageAccess(getActivity()))))
			{
				gameLaunchSwitch.setChecked(false);
				AppSettings.prefs.edit().putBoolean("KEY_GAME_adCH_BOOST865", false).apply();
				((RAMBooster) getActivity().getApplication()).getBooster().updateAppLaunchDetector();
			}

			gameLaunchSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton btn, boolean checked)
				{
					if (!gameLaunchGuard)
					{
						// The change is saved only with usage access. Otherwise the switch is reverted and
						// the permission dialog is offered, whose button opens the usage access settings.
						if(SystemUtils.hasUsageAccess(getActivity()))
						{
							AppSettings.prefs.edit().putBoolean("KEY_GAME_adCH_BOOST865", checked).apply();
							((RAMBooster) getActivity().getApplication()).getBooster().updateAppLaunchDetector();
						}
						else
						{
							// Same guard pattern as the FPS switch: the revert's own change event
							// is ignored.
							gameLaunchGuard = true;
							gameLaunchSwitch.setChecked(false);
							gameLaunchGuard = false;

							if (!getActivity().isFinishing())
							{
								AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);
								builder.setTitle(R.string.usage_access_permission_title);
								builder.setMessage(R.string.usage_access_permission_summary);
								builder.setPositiveButton(R.string.usage_access_settings, new DialogInterface.OnClickListener()
								{
									@Override
									public void onClick(DialogInterface dialog, int id)
									{
										SystemUtils.openUsageAccessSettings(getActivity());
									}
								});
								builder.setNegativeButton(R.string.back, null);
								builder.show();
							}
						}
					}
					else
						gameLaunchGuard = false;
				}
			});

			((TextView) v.findViewById(R.id.whitelist_header)).setTypeface(FontManager.getInstance(getActivity()).getTypeface("Roboto-Regular.ttf"));
			((TextView) v.findViewById(R.id.whitelist_summary)).setTypeface(FontManager.getInstance(getActivity()).getTypeface("Roboto-Light.ttf"));
			((TextView) v.findViewById(R.id.floating_header)).setTypeface(FontManager.getInstance(getActivity()).getTypeface("Roboto-Regular.ttf"));
			((TextView) v.findViewById(R.id.floating_summary)).setTypeface(FontManager.getInstance(getActivity()).getTypeface("Roboto-Light.ttf"));
			floatingSwitch = v.findViewById(R.id.floating_switch);
			// Defaults to off when the pref was never written.
			boolean switchOn = AppSettings.prefs.getBoolean("KEY_FLO24sfG_BOOSTER87587", false);
			floatingSwitch.setChecked(switchOn);

			// Reset the floating booster unless its service is running with the needed permissions
			boolean serviceRunning = false;

			// The service check is skipped, leaving serviceRunning false, only when the switch is
			// on but a permission is missing. Example: switch on with both permissions and no
			// running service resets it; switch off with the service running leaves everything
			// unchanged.
			if(!floatingSwitch.isChecked() || (SystemUtils.hasUsageAccess(getActivity()) && canDrawOverlays()))
			{
				serviceRunning = SystemUtils.isServiceRunning(getActivity(), FloatingService.class);
			}

			// This also runs when the switch was already off and no service was found: the pref is
			// rewritten as false and updateFloatingService is called again.
			if(!serviceRunning)
			{
				floatingSwitch.setChecked(false);
				AppSettings.prefs.edit().putBoolean("KEY_FLO24sfG_BOOSTER87587", false).apply();
				((RAMBooster) getActivity().getApplication()).getBooster().updateFloatingService();
			}

			floatingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton btn, boolean checked)
				{
					// The floating booster is saved only with both usage access and overlay permission.
					// Otherwise the switch is reverted and the first missing permission is explained.
					if (!floatingGuard)
					{
						if((SystemUtils.hasUsageAccess(getActivity())) && canDrawOverlays())
						{
							AppSettings.prefs.edit().putBoolean("KEY_FLO24sfG_BOOSTER87587", checked).apply();
							((RAMBooster) getActivity().getApplication()).getBooster().updateFloatingService();
						}
						else
						{
							// Same guard pattern as the other switches.
							floatingGuard = true;
							floatingSwitch.setChecked(false);
							floatingGuard = false;
							AlertDialog.Builder builder;

							// Only one dialog is shown, for the first missing permission, usage
							// access before overlays. If the activity is finishing, the method
							// returns before builder is used.
							if(!SystemUtils.hasUsageAccess(getActivity()))
							{
								if (!getActivity().isFinishing())
								{
									builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);
									builder.setTitle(R.string.usage_access_permission_title);
									builder.setMessage(R.string.usage_access_permission_summary);
									builder.setPositiveButton(R.string.usage_access_settings, new DialogInterface.OnClickListener()
									{
										@Override
										public void onClick(DialogInterface dialog, int id)
										{
											SystemUtils.openUsageAccessSettings(getActivity());
										}
									});
								}
								else
									return;
							}
							else
							{
								if (!canDrawOverlays())
								{
									if (!getActivity().isFinishing())
									{
										builder = new AlertDialog.Builder(getActivity(), R.style.MyAlertDialogStyle);
										builder.setTitle(R.string.overlay_permission_title);
										builder.setMessage(R.string.overlay_permission_summary);
										builder.setPositiveButton(R.string.overlay_settings, new DialogInterface.OnClickListener()
										{
											@Override
											public void onClick(DialogInterface dialog, int id)
											{
												Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + getActivity().getPackageName()));
												getActivity().startActivityForResult(intent, 1123);
											}
										});
									}
									else
										return;
								}
								else
									return;
							}

							// Each path that gets here has assigned builder above.
							builder.setNegativeButton(R.string.back, null);
							builder.show();
						}
					}
					else
						floatingGuard = false;
				}
			});

			return v;
		}

		/**
		 * The booster is refreshed before the framework's resume handling, each time this page
		 * comes back to the foreground.
		 */
		@Override
		public void onResume()
		{
			((RAMBooster) getActivity().getApplication()).getBooster().refresh();
			super.onResume();
		}

		@Override
		@TargetApi(23)
		public void onActivityResult(int requestCode, int resultCode, Intent data)
		{
		}

		/**
		 * Returns the builder unshown; callers show it. Index 1 is the interval list, 2 the
		 * screen-event list, and any other value the RAM-percentage list. The preselected item
		 * comes from settings, and tapping an item dismisses the dialog, stores the tapped
		 * position as the new index and refreshes the summaries.
		 */
		public AlertDialog.Builder buildOptionsDialog(int index)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

			switch (index)
			{
				case 1:
					builder.setTitle(R.string.auto_timely_interval);
					builder.setSingleChoiceItems(R.array.timely_options, settings.getBoostInterval(), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							try
							{
								dialog.dismiss();
							}
							catch (Exception e)
							{
							}

							// Stores the position, not the label; refreshSummaries turns it back
							// into text through the same array.
							AppSettings.prefs.edit().putInt("KEY_87hvh_BOOST_INTRVLy80", which).apply();
							refreshSummaries();
						}
					});
					break;
				case 2:
					builder.setTitle(R.string.auto_screen_event);
					builder.setSingleChoiceItems(R.array.screen_options, settings.getBoostEvent(), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							try
							{
								dialog.dismiss();
							}
							catch (Exception e)
							{
							}

							AppSettings.prefs.edit().putInt("KEY_S242_BOOST_EVNT87", which).apply();
							refreshSummaries();
						}
					});
					break;
				default:
					builder.setTitle(R.string.auto_ram_percentage_value);
					builder.setSingleChoiceItems(R.array.ram_percentage_options, settings.getRamPercent(), new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							try
							{
								dialog.dismiss();
							}
							catch (Exception e)
							{
							}

							AppSettings.prefs.edit().putInt("KEY_RAM_PERCEN46gOST_LVL86", which).apply();
							refreshSummaries();
						}
					});
					break;
			}

			return builder;
		}

		/**
		 * Before API 23 overlay permission is granted at install time, so true is returned without
		 * asking the system.
		 */
		public boolean canDrawOverlays()
		{
			if (Build.VERSION.SDK_INT < 23)
				return true;
			else
				return Settings.canDrawOverlays(getActivity());
		}

		/**
		 * Each summary indexes its option array with the stored index, so every settings getter
		 * must return a value within its array's bounds.
		 */
		public void refreshSummaries()
		{
			ramPercentageSummary.setText(getActivity().getString(R.string.auto_ram_percentage_summary, getResources().getStringArray(R.array.ram_percentage_options)[settings.getRamPercent()]));
			timelySummary.setText(getActivity().getString(R.string.auto_timely_summary, getResources().getStringArray(R.array.timely_options)[settings.getBoostInterval()]));
			screenSummary.setText(getActivity().getString(R.string.auto_screen_summary, getResources().getStringArray(R.array.screen_options)[settings.getBoostEvent()]));
		}
	}

	/**
	 * The boost page. A timer-driven memory readout, a boost button that waits for the memory
	 * cleaner to be ready, and a grid of apps marked for boosting, loaded in the background.
	 */
	public static class RamBoosterFragment extends Fragment
	{
		/**
		 * Both flags are static, so they are shared by every instance of this fragment. refreshing
		 * lets refreshTask update once per set; loadPending makes the next onStart reload the
		 * list.
		 */
		public static boolean refreshing = true, loadPending = false;
		public Button boostButton;
		public SeekArc ramArc;
		public TextView progressText;
		public MemoryCleaner boostManager;
		public RecyclerView appList;
		public final Handler handler = new Handler();
		/**
		 * With 4 the list is a four-column grid; 1 or less would make it a single-column list.
		 */
		public int spanCount = 4;

		/**
		 * Runs once per time refreshing is set: it clears the flag, updates the arc and schedules
		 * itself in one second, and that next run finds the flag false and stops. Example: onStart
		 * sets the flag, so one update happens about a second later and nothing more until the
		 * flag is set again.
		 */
		public Runnable refreshTask = new Runnable()
		{
			@Override
			public void run()
			{
				if (refreshing)
				{
					refreshing = false;
					updateMemory();
					handler.postDelayed(refreshTask, 1000L);
				}
				else
				{
					handler.removeCallbacks(refreshTask);
				}
			}
		};

		/**
		 * Polls every 300 ms until the memory cleaner reports ready, then enables the boost button
		 * and stops.
		 */
		public Runnable readyCheckTask = new Runnable()
		{
			@Override
			public void run()
			{
				if (!boostManager.ready)
					handler.postDelayed(readyCheckTask, 300L);
				else
				{
					boostButton.setEnabled(true);
					boostButton.setText(R.string.button_boost);
					handler.removeCallbacks(readyCheckTask);
				}
			}
		};

		/**
		 * Fallback that restores the boost button two seconds after a click if the click handler
		 * did not cancel it first.
		 */
		public Runnable boostResetTask = new Runnable()
		{
			@Override
			public void run()
			{
				boostButton.setEnabled(true);
				boostButton.setText(R.string.button_boost);
				handler.removeCallbacks(boostResetTask);
			}
		};

		/**
		 * Must run off the main thread, as LoadAppsTask does. It walks every installed package
		 * except this app and keeps only those settings mark as boost-enabled. Any error on one
		 * package skips just that package, and an icon that fails to load is replaced by the
		 * system default app icon.
		 */
		public static ArrayList loadApps(RamBoosterFragment fragment)
		{
			ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
			List<PackageInfo> packages = fragment.getActivity().getPackageManager().getInstalledPackages(0);

			for (int i = 0; i < packages.size(); i++)
			{
				try
				{
					PackageInfo p = packages.get(i);

					if (!p.packageName.equals(fragment.getActivity().getPackageName()))
					{
						ApplicationInfo appInfo = p.applicationInfo;
						String appName = appInfo.loadLabel(fragment.getActivity().getPackageManager()).toString();
						String packageName = p.packageName;
						boolean boostEnabled = ((RAMBooster) fragment.getActivity().getApplication()).getSettings().isPackageBoostEnabled(packageName);

						if (boostEnabled)
						{
							Drawable appIcon;

							try
							{
								appIcon = appInfo.loadIcon(fragment.getActivity().getPackageManager());
							}
							catch (Throwable e)
							{
								appIcon = fragment.getActivity().getResources().getDrawable(android.R.drawable.sym_def_app_icon);
							}

							boolean whitelisted = ((RAMBooster) fragment.getActivity().getApplication()).getSettings().isPackageWhitelisted(packageName);

							apps.add(new AppInfo(fragment.getActivity(), packageName, appName, appIcon, whitelisted, SystemUtils.isSystemApp(p), boostEnabled));
						}
					}
				}
				catch (Throwable e)
				{
				}
			}

			// Collections.sort is stable, so the second sort keeps the first sort's order among
			// apps it treats as equal.
			if (!apps.isEmpty())
			{
				try
				{
					Collections.sort(apps, new AppNameComparator(fragment));
					Collections.sort(apps, new WhitelistedFirstComparator(fragment));
				}
				catch (Throwable e)
				{
				}
			}
			else
			{
				// An empty result gets one placeholder entry with empty package and name and no
				// icon, so the list is never empty.
				apps.add(new AppInfo(fragment.getActivity(), "", "", null, false, false, false));
			}

			return apps;
		}

		@Override
		public void onDestroy()
		{
			super.onDestroy();
		}

		@Override
		public void onStop()
		{
			super.onStop();
			// Stops both repeating tasks while the fragment is not visible; boostResetTask is left
			// to run.
			handler.removeCallbacks(refreshTask);
			handler.removeCallbacks(readyCheckTask);
		}

		@Override
		public void onStart()
		{
			super.onStart();
			// Sets refreshing so the first refreshTask run, a second later, actually updates the
			// arc.
			refreshing = true;
			handler.postDelayed(refreshTask, 1000L);
			handler.postDelayed(readyCheckTask, 1000L);

			// The flag is cleared before the task starts, so a reload request is served at most
			// once.
			if (loadPending)
			{
				loadPending = false;

				try
				{
					new LoadAppsTask().execute();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onResume()
		{
			super.onResume();
		}

		/**
		 * Percentage of memory in use for the arc and label. The result is only meaningful if
		 * getAvailableMemory uses the same unit as MemoryInfo, which is bytes. Any error, such as
		 * views not yet bound, leaves the display unchanged.
		 */
		public final void updateMemory()
		{
			try
			{
				float freeMemory = NotificationHelper.getAvailableMemory(getActivity());
				Context context = getActivity();
				float usedMemory;

				if (context == null)
				{
					usedMemory = 0.0F;
				}
				else
				{
					ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
					((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
					// totalMem and availMem are longs; their difference is converted to float.
					usedMemory = memoryInfo.totalMem - memoryInfo.availMem;
				}

				// The available and the used amount form the denominator. For example, 3 GB
				// used and 1 GB available gives 100 * 3 / 4 = 75. With no context the used amount
				// is 0, so the arc shows 0. If both parts are 0, the float division gives NaN, and
				// the int cast turns that into 0.
				float usedPercent = 100.0F * usedMemory / (freeMemory + usedMemory);
				// The cast truncates, so 74.9 is shown as 74.
				int ramPercent = (int) usedPercent;
				ramArc.setProgress(ramPercent);
				progressText.setText(Integer.toString(ramPercent));
			}
			catch (Throwable e)
			{
			}
		}

		@Override
		public void onAttach(Context context)
		{
			super.onAttach(context);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
		{
			View rootView = inflater.inflate(R.layout.fragment_ram_booster, container, false);
			ramArc = rootView.findViewById(R.id.seekArc);
			progressText = rootView.findViewById(R.id.tv_progress);
			// The arc is drawn with a software layer instead of hardware acceleration.
			ramArc.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			boostButton = rootView.findViewById(R.id.button_ram_boost);
			boostButton.setTypeface(FontManager.getInstance(getActivity()).getTypeface("Roboto-Bold.ttf"));
			// The button stays disabled, with "getting ready" text, until readyCheckTask sees the
			// cleaner ready; onStart also posts that task, so two poll chains may run at once.
			boostManager = MemoryCleaner.getInstance(getActivity(), (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE), true);
			boostButton.setEnabled(false);
			boostButton.setText(R.string.button_getting_ready);
			handler.post(readyCheckTask);
			boostButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// The reset is scheduled first so the button text recovers even if the work
					// below throws.
					boostButton.setText(R.string.button_boosting);
					handler.postDelayed(boostResetTask, 2000L);

					// Clicks arrive on the UI thread, so runOnUiThread runs this at once instead
					// of queueing it, and cleanUp runs on the main thread.
					getActivity().runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							String memoryAmount = boostManager.cleanUp(getActivity().getPackageName());
							// Setting the flag before each post makes the immediate run update the
							// arc; when the delayed copy runs it finds the flag cleared and
							// removes any pending refresh.
							refreshing = true;
							handler.post(refreshTask);
							refreshing = true;
							handler.postDelayed(refreshTask, 1000L);
							Context context = getContext();
							Activity activity = getActivity();

							if (!activity.isFinishing())
							{
								try
								{
									// Until the KEY_RA24D09 flag is set, the result is shown in a
									// rating dialog with the freed amount and the stored total;
									// after that, only a snackbar with the freed amount.
									if (!AppSettings.prefs.getBoolean("KEY_RA24D09", false))
									{
										new android.app.AlertDialog.Builder(activity)
												.setIcon(R.mipmap.ic_launcher)
												.setTitle(R.string.boost_popup_title)
												.setMessage("\n" + memoryAmount + (context.getString(R.string.rate_popup_message1, SystemUtils.formatMegabytes((long) AppSettings.prefs.getFloat("KEY_RAM_CdadRED65", 0.0F)))))
												.setPositiveButton(R.string.rate_button, new RateAppListener(activity, context))
												.setNegativeButton(R.string.rate_go_back, null)
												.setNeutralButton(R.string.rate_dont_show, new SkipClickListener(activity))
												.show();
									}
									else
									{
										Snackbar snackbar = Snackbar.make(activity.findViewById(R.id.app_bar_main2), memoryAmount, Snackbar.LENGTH_LONG);
										snackbar.show();
									}
								}
								catch (Exception e)
								{
								}
							}

							// Restores the button and cancels the two-second fallback since the
							// work finished.
							boostButton.setText(R.string.button_boost);
							handler.removeCallbacks(boostResetTask);
						}
					});
				}
			});
			// Shows the current usage at once instead of waiting for refreshTask.
			updateMemory();
			View recyclerView = rootView.findViewById(R.id.list);

			// The list, the add button and the load only happen when the view is a RecyclerView;
			// otherwise appList stays null.
			if (recyclerView instanceof RecyclerView)
			{
				Context context = recyclerView.getContext();
				appList = (RecyclerView) recyclerView;
				appList.setLayoutManager(spanCount <= 1 ? new LinearLayoutManager(context) : new GridLayoutManager(context, spanCount));
				FloatingActionButton fab = rootView.findViewById(R.id.fab);
				fab.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						// Opens the screen for adding a game.
						getActivity().startActivity(new Intent(getActivity(), AddGameActivity.class));
					}
				});

				try
				{
					// Each view creation starts a fresh load of the list.
					new LoadAppsTask().execute();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			return rootView;
		}

		@Override
		public void onDestroyView()
		{
			super.onDestroyView();
		}

		/**
		 * Loads the app list off the main thread. onPreExecute shows a non-cancellable progress
		 * dialog, doInBackground builds the list and hands this task to GameListUpdateRunnable on
		 * the UI thread, and onPostExecute dismisses the dialog.
		 */
		public class LoadAppsTask extends AsyncTask<Void, Void, Void>
		{
			public ProgressDialog progressDialog;
			public ArrayList<AppInfo> apps = new ArrayList<>();
			public RamBoosterFragment fragment = RamBoosterFragment.this;

			@Override
			public Void doInBackground(Void... arg0)
			{
				// The list is cleared and then replaced by a new one from loadApps; if loading
				// throws, the cleared list stays and no update is posted.
				apps.clear();

				try
				{
					apps = loadApps(RamBoosterFragment.this);
					// The runnable gets the task itself, so it can read apps after the assignment
					// above.
					getActivity().runOnUiThread(new GameListUpdateRunnable(LoadAppsTask.this));
				}
				catch (Throwable e)
				{
				}

				return null;
			}

			@Override
			public void onPostExecute(Void result)
			{
				super.onPostExecute(result);

				try
				{
					// Dismissal errors are ignored.
					if (progressDialog != null)
						progressDialog.dismiss();
				}
				catch (Throwable e)
				{
				}
			}

			@Override
			public void onPreExecute()
			{
				super.onPreExecute();
				// Clears any pending reload request, since this load covers it.
				loadPending = false;
				progressDialog = new ProgressDialog(getActivity());
				progressDialog.setMessage(getString(R.string.loading_apps));
				progressDialog.setCancelable(false);
				progressDialog.setCanceledOnTouchOutside(false);

				// The dialog is shown only while the activity is not finishing; a failure to show
				// it is ignored, and onPostExecute then dismisses it anyway.
				if (!getActivity().isFinishing())
				{
					try
					{
						progressDialog.show();
					}
					catch (Exception e)
					{
					}
				}
			}
		}
	}

	/**
	 * Runs on a thread chosen by the license checker, so UI work goes through showMessage or the
	 * activity's handler.
	 */
	public class LicenseCallback implements LicenseCheckerCallback
	{
		@Override
		public void allow(int policyReason)
		{
			// The flag is stored before the finishing check, so a successful result is kept even
			// when no toast is shown; onCreate then skips checkLicense on later launches.
			AppSettings.prefs.edit().putBoolean("licens24zhkd_", true).apply();

			if (isFinishing())
				return;

			MainActivity.showMessage(MainActivity.this, getString(R.string.allow));
		}

		@Override
		public void applicationError(int errorCode)
		{
			if (isFinishing())
				return;

			// The error code is inserted into the localized message.
			String toastMessage = String.format(getString(R.string.application_error), errorCode);
			MainActivity.showMessage(MainActivity.this, toastMessage);

			// Codes 1, 2 and 3 also open the non-retry license dialog; other codes only show the
			// toast.
			switch (errorCode)
			{
				case 3:
				case 1:
				case 2:
					handler.post(new ShowDialogRunnable(MainActivity.this, false));
					break;

				default:
					break;
			}
		}

		@Override
		public void dontAllow(int policyReason)
		{
			if (isFinishing())
				return;

			String toastMessage = getString(R.string.dont_allow);
			handler.post(new ToastRunnable(MainActivity.this, toastMessage));
			// A RETRY reason opens the dialog with a retry button; any other reason opens the buy
			// variant.
			boolean bRetryLicense = (policyReason == Policy.RETRY);
			handler.post(new ShowDialogRunnable(MainActivity.this, bRetryLicense));
		}
	}
}
