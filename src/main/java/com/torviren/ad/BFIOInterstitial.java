package com.torviren.ad;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.torviren.ad.model.BFIOInterstitalAd;
import com.torviren.ad.task.AdFetchTask;
import com.torviren.ad.utils.Utils;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.ads.identifier.AdvertisingIdClient.Info;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.IOException;

/**
 * Interstitial class to handle interstitial activities
 */
public class BFIOInterstitial {

	/** Base url for the interstitials */
	private static String URL = "/getAd?aid=%s&uid=%s&p=";
	/** Activity showing the interstitials */
	Activity activity;
	/** Listener for interstitial callbacks */
	private InterstitialListener listener;
	/** Platform type for the interstitials */
	private String platform;
	/** Async task for interstitial ads */
	AdFetchTask task;
	/** Custom broadcast receiver */
	private BFIOBroadcast customBroadCast;
	/** Interrupter ad instance */
	BFIOInterstitalAd ad;

	/**
	 * Constant for intent extra. {@value}
	 * */
	public static final String AD_INTENT = "com.torviren.ad.intent";

	/** Adv id from google api */
	private volatile String advertisingId;
	/** Track service */
	private volatile boolean adTrackingEnabled;

	/**
	 * Interrupter ad listener. Implement this interface within your {@link Activity} class in order to listen to these events.
	 */
	public static interface InterstitialListener {
		/**
		 * Interrupter ad received.
		 * 
		 * @param ad
		 *            Interrupter ad object
		 */
		void onReceiveInterstitial(BFIOInterstitalAd ad);

		/**
		 * Called when requesting or displaying the Interrupter ad fails
		 * 
		 * @param errorCode
		 *            error code number
		 */
		void onInterstitialFailed(BFIOErrorCode errorCode);

		void onInterstitialStarted();

		void onInterstitialClicked();

		void onInterstitialDismissed();

		void onInterstitialCompleted();

	}

	/**
	 * Interrupter ad listener
	 * 
	 * @param listener
	 *            The {@link InterstitialListener} class for the {@link BFIOInterstitial}
	 */
	public void onOrientationChange(InterstitialListener listener) {
		// Swaps the listener used for fetch results and broadcast events alike. The broadcast
		// callbacks read this field at each event, so they pick up the new listener.
		this.listener = listener;
	}

	/**
	 * Constructor. Use this class to request and display Interrupter ads
	 * 
	 * @param activity
	 *            Activity
	 * @param listener
	 *            Interrupter ad listener
	 */
	public BFIOInterstitial(Activity activity, InterstitialListener listener) {
		// The platform is fixed once here. It is CONN_TV when the TV feature is present, and
		// otherwise follows the screen size class.
		if (activity == null || listener == null)
			throw new IllegalArgumentException("No argument should be null");
		PackageManager pm = activity.getPackageManager();
		if (pm.hasSystemFeature("com.google.android.tv")) {
			platform = "CONN_TV";
		} else {
			// Masking keeps only the size bits of screenLayout. Large and xlarge both count as
			// tablet.
			int screenSize = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

			if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
				platform = "ANDR_TABLET";
			} else if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE) {
				platform = "ANDR_TABLET";
			} else {
				platform = "ANDR_PHONE";
			}
		}
		this.activity = activity;
		this.listener = listener;
		// Each callback reads the outer listener field when the event arrives, not when the
		// receiver was built, and skips the call while it is null.
		customBroadCast = new BFIOBroadcast() {

			@Override
			void onInterstitialStarted() {
				if (BFIOInterstitial.this.listener != null) {
					BFIOInterstitial.this.listener.onInterstitialStarted();
				}
			}

			@Override
			void onInterstitialDismissed() {
				if (BFIOInterstitial.this.listener != null) {
					BFIOInterstitial.this.listener.onInterstitialDismissed();
				}
			}

			@Override
			void onInterstitialCompleted() {
				if (BFIOInterstitial.this.listener != null) {
					BFIOInterstitial.this.listener.onInterstitialCompleted();
				}
			}

			@Override
			void onInterstitialClicked() {
				if (BFIOInterstitial.this.listener != null) {
					BFIOInterstitial.this.listener.onInterstitialClicked();
				}

			}

		};
		// The receiver holds this object and so the activity. onDestroy must be called to
		// unregister it.
		LocalBroadcastManager.getInstance(activity).registerReceiver(customBroadCast, BFIOActivity.INTERSTITIAL_INTENT_FILTER);
		// The advertising id arrives on a background thread. Requests made before it lands send a
		// null id.
		handleGoogleId();
	}

	private String generateURL(String appKey, String adUnit) {
		// appKey fills aid and adUnit fills uid; platform is appended after the placeholders. For
		// example, keys "k" and "u" on a phone give ".../getAd?aid=k&uid=u&p=ANDR_PHONE". The base
		// comes from the "bfio.server" system property when it is set.
		return String.format(System.getProperty("bfio.server", "http://203.0.113.10:3000") + URL + platform, appKey, adUnit);
	}

	public void onDestroy() {
		LocalBroadcastManager.getInstance(activity).unregisterReceiver(this.customBroadCast);
	}

	/**
	 * Request a new Interrupter ad
	 * 
	 * @param appKey
	 *            Application Key
	 * @param adUnit
	 *            Advertising Unit
	 */
	public void requestInterstitial(String appKey, String adUnit) {
		// Null keys are reported through the listener instead of being thrown.
		if (appKey == null || adUnit == null) {
			listener.onInterstitialFailed(BFIOErrorCode.ID_NOT_FOUND);
			return;
		}
		String url = generateURL(appKey, adUnit);
		// An AsyncTask can run only once, so every request builds a new task. Any earlier task is
		// cancelled before being replaced.
		if (this.task == null) {
			this.task = new AdFetchTask(this.listener, this.activity.getApplicationContext(), url, this.advertisingId, this.adTrackingEnabled);
		} else {
			this.task.cancel(true);
			this.task = null;
			this.task = new AdFetchTask(this.listener, this.activity.getApplicationContext(), url, this.advertisingId, this.adTrackingEnabled);
		}
		Utils.execute(this.task);
	}

	/**
	 * Request a new Interrupter ad method for unity
	 * 
	 * @param appKey
	 *            Application Key
	 * @param adUnit
	 *            Advertising Unit
	 */
	public void requestInterstitialUnity(final String appKey, final String adUnit) {
		// Same steps as requestInterstitial, posted to the UI thread so callers on other threads
		// can use it. The task swap then also runs on the UI thread.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (appKey == null || adUnit == null) {
					listener.onInterstitialFailed(BFIOErrorCode.ID_NOT_FOUND);
					return;
				}
				String url = generateURL(appKey, adUnit);
				if (task == null) {
					task = new AdFetchTask(listener, activity.getApplicationContext(), url, advertisingId, adTrackingEnabled);
				} else {
					task.cancel(true);
					task = null;
					task = new AdFetchTask(listener, activity.getApplicationContext(), url, advertisingId, adTrackingEnabled);
				}
				Utils.execute(task);

			}
		});
	}

	/**
	 * Display the given Interrupter ad
	 * 
	 * @param ad
	 *            Interrupter ad
	 */
	public void showInterstitial(BFIOInterstitalAd ad) {
		try {
			Intent intent = new Intent(activity, com.torviren.ad.BFIOActivity.class);
			// The close flag travels inside the ad in the intent extra, so it must be set before
			// putExtra. A null ad or a failed launch is reported as INTERNAL_ERROR.
			if (platform.equals("CONN_TV")) {
				ad.setEnableClose(false);
			} else {
				ad.setEnableClose(true);
			}
			intent.putExtra(AD_INTENT, ad);
			activity.startActivity(intent);
		} catch (Exception e) {
			listener.onInterstitialFailed(BFIOErrorCode.INTERNAL_ERROR);
		}
	}

	/**
	 * handle google id
	 */
	private void handleGoogleId() {
		// Any failure here is swallowed, and the instance keeps working without an advertising id.
		try {
			int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this.activity);
			if (resultCode == ConnectionResult.SUCCESS) {
				ApplicationInfo ai = this.activity.getPackageManager().getApplicationInfo(this.activity.getPackageName(),
						PackageManager.GET_META_DATA);
				// Without the Play services version meta-data, only an error is logged and no id
				// is fetched.
				if (ai.metaData == null || ai.metaData.getInt("com.google.android.gms.version") == 0) {
					Log.e("BFIO",
							"com.google.android.gms.version value is not defined in the AndroidManifest.xml file. This may reject your application on Gplay");
				} else {
					// getAdvertisingIdInfo blocks and must not run on the main thread. The fields
					// it fills are volatile so the request path sees them. If it fails, the id
					// stays null.
					Thread fetchThread = new Thread() {
						@Override
						public void run() {
							Info adInfo = null;
							try {
								adInfo = AdvertisingIdClient.getAdvertisingIdInfo(BFIOInterstitial.this.activity);
								BFIOInterstitial.this.advertisingId = adInfo.getId();
								// This field holds the limit-ad-tracking flag as returned.
								BFIOInterstitial.this.adTrackingEnabled = adInfo.isLimitAdTrackingEnabled();
							} catch (IOException e) {
							} catch (GooglePlayServicesRepairableException e) {
							} catch (GooglePlayServicesNotAvailableException e) {
							}
						}
					};
					fetchThread.start();
				}

			}
		} catch (Exception e) {
		}

	}
}
