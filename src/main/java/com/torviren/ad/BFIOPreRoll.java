/*
 * Builds an ad-request URL from site, app and video identifiers plus a device platform tag, then
 * starts a background fetch task that is handed the caller's VideoViewIO and listener. The
 * constructor classifies the device once and starts a background lookup of the advertising ID when
 * Play services are available. Those results sit in volatile fields that playWithPreRoll reads
 * when it creates a task, so a call made before the lookup finishes passes a null ID and false. At
 * most one fetch task is held: each new call cancels the previous one before starting another.
 */
package com.torviren.ad;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.Log;

import com.torviren.ad.utils.Utils;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.evlarex.model.Video;

import java.io.IOException;
import java.net.URLEncoder;

/**
 * This class should able to show the preroll ad
 * 
 *
 */
public class BFIOPreRoll {

	/**
	 * Filled by generateURL with seven %s values in order; the platform tag is appended after the
	 * trailing "p=", and the whole is prefixed by the server base read from the bfio.server system
	 * property.
	 */
	private static String URL = "/getAd?aid=%s&uid=%s&contentid=%s&categoryid=%s&playerid=%s&providerid=%s&feedid=%s&p=";
	private String platform;
	Context context;
	PreRollAdListener listener;
	PreRollAdFetchTask task;
	/**
	 * Written by the lookup thread started in handleGoogleId and read on the caller's thread in
	 * playWithPreRoll; volatile makes the write visible once it happens.
	 */
	private volatile String advertisingId;
	private volatile boolean adTrackingEnabled;

	/**
	 * To set the pre-roll listener
	 * 
	 * @param listener
	 */
	public void onOrientationChange(PreRollAdListener listener) {
		// Replaces the listener for later playWithPreRoll calls; a task already created keeps the
		// listener it was given.
		this.listener = listener;
	}

	/**
	 * Pre-roll listener implementation.
	 * <ol>
	 * <li>{@link PreRollAdListener#onPreRollStarted()}
	 * <li>{@link PreRollAdListener#onPreRollCompleted()}
	 * <li>{@link PreRollAdListener#onFailed(BFIOErrorCode)}
	 * <li>{@link PreRollAdListener#onPreRollClicked()}
	 * </ol>
	 * 
	 */
	public interface PreRollAdListener {

		/**
		 * Called when the pre-roll ad starts playing
		 */
		public void onPreRollStarted();

		/**
		 * Called when the pre-roll ad has finished or was closed
		 */
		public void onPreRollCompleted();

		/**
		 * Callback when ad loading failed
		 * 
		 * @param errorCode
		 */
		public void onFailed(BFIOErrorCode errorCode);

		public void onPreRollClicked();
	}

	public BFIOPreRoll(Context context) {
		this(context, null);

	}

	public BFIOPreRoll(Context context, PreRollAdListener listener) {
		if (context == null) {
			throw new IllegalArgumentException(
					"Context should not be null");
		}
		this.context = context;
		this.listener = listener;
		// The ID lookup runs on its own thread, so construction does not wait for it.
		handleGoogleId();
		// Checks run in order, so a TV with a large screen layout still gets CONN_TV; xlarge and
		// large layouts both map to ANDR_TABLET, and every other size to ANDR_PHONE.
		if (context.getPackageManager().hasSystemFeature(
				"com.google.android.tv")) {
			platform = "CONN_TV";
		} else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			platform = "ANDR_TABLET";
		} else if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			platform = "ANDR_TABLET";
		} else {
			platform = "ANDR_PHONE";
		}
	}

	private String generateURL(String siteId, String appId, Video ve,
			String embeded) {
		// Only provider and feed are URL-encoded; "" + value turns a null provider or feed into
		// the text "null". Only the first category is read, so the video needs at least one.
		return String.format(
				System.getProperty("bfio.server", "http://203.0.113.10:3000") + URL + platform,
				siteId,
				appId,
				ve.getGuid(),
				ve.getCategory().get(0),
				embeded,
				URLEncoder.encode("" + ve.getProvider()), URLEncoder.encode("" + ve.getFeed()));

	}

	public void playWithPreRoll(String siteId, String appId, VideoViewIO videoView,
			Video currentVideo, String embeded) {
		// Missing ids are reported through the listener and no request is made.
		if (siteId == null || appId == null) {
			listener.onFailed(BFIOErrorCode.ID_NOT_FOUND);
		} else {
			String url = generateURL(siteId, appId, currentVideo, embeded);
			if (this.task == null) {
				task = new PreRollAdFetchTask(listener,
						context.getApplicationContext(), url, videoView,
						advertisingId, adTrackingEnabled);
			} else {
				// cancel(true) on the earlier task before replacing it keeps a single active
				// fetch.
				this.task.cancel(true);
				this.task = null;
				task = new PreRollAdFetchTask(listener,
						context.getApplicationContext(), url, videoView,
						advertisingId, adTrackingEnabled);
			}
			Utils.execute(this.task);
		}

	}

	private void handleGoogleId() {
		try {
			final int resultCode = GooglePlayServicesUtil
					.isGooglePlayServicesAvailable(this.context);
			// The lookup starts only when Play services report SUCCESS and the manifest declares a
			// nonzero gms version; otherwise advertisingId stays null.
			if (resultCode == ConnectionResult.SUCCESS) {
				final ApplicationInfo ai = this.context
						.getPackageManager().getApplicationInfo(
								this.context.getPackageName(),
								PackageManager.GET_META_DATA);
				// A manifest with no meta-data bundle is treated the same as a missing key, giving
				// 0.
				final int versionDefinedOnManifest = ai.metaData == null ? 0 : ai.metaData
						.getInt("com.google.android.gms.version");
				if (versionDefinedOnManifest == 0) {
					Log.e("BFIO",
							"com.google.android.gms.version value is not defined in the AndroidManifest.xml file. This may reject your application on Gplay");
				} else {

					// getAdvertisingIdInfo blocks on Play services and must not run on the main
					// thread, so it runs here.
					final Thread t = new Thread() {
						@Override
						public void run() {
							AdvertisingIdClient.Info adInfo = null;
							try {
								adInfo = AdvertisingIdClient
										.getAdvertisingIdInfo(context);
								advertisingId = adInfo.getId();
								adTrackingEnabled = adInfo
										.isLimitAdTrackingEnabled();

							} catch (IOException e) {

							} catch (GooglePlayServicesRepairableException e) {

							} catch (GooglePlayServicesNotAvailableException e) {

							}
						}
					};
					t.start();
				}
			}
		} catch (Exception e) {

		}
	}

}
