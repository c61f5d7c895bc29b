/*
 * Pumps Robolectric's main looper between steps so background results reach the UI. The category
 * part waits until rows appear or the screen finishes, then prints each row's texts, the latest
 * toast and the finishing flag. The interstitial part waits for either listener answer. If showing
 * the ad started an activity, that activity is built from its intent and its VideoView's prepared
 * callback is fired so the ad can proceed. Nothing is asserted; printed output is the only result.
 */
package com.evlarex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.VideoView;

import com.evlarex.player.ReachCategoryActivity;
import com.torviren.ad.BFIOErrorCode;
import com.torviren.ad.BFIOInterstitial;
import com.torviren.ad.model.BFIOInterstitalAd;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: runs the SDK as a host app would, with Robolectric as the Android
 * host and the stand-in backend as its servers, and prints what the SDK shows.
 * mvn -q test -Dtest=HostAppExample [-Dembed=..] [-Daid=..] [-Duid=..]
 */
@RunWith(RobolectricTestRunner.class)
public class HostAppExample {

	@Test
	public void run() throws Exception {
		// Runs first so the server properties are set and the SDK singleton is cleared before any
		// screen reads them.
		System.out.println("stand-in backend at " + TestSupport.standIn().baseUrl());

		// the host starts the category screen with its embed id
		Intent intent = new Intent(Robolectric.setupActivity(Activity.class), ReachCategoryActivity.class);
		intent.putExtra("embeded", System.getProperty("embed", "demo-embed"));
		final ReachCategoryActivity categories = Robolectric.buildActivity(ReachCategoryActivity.class, intent).setup().get();
		final GridView grid = TestSupport.find(categories.getWindow().getDecorView(), GridView.class);
		runUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// Stops on either outcome: rows loaded, or the screen closing after an error.
				return categories.isFinishing() || grid.getAdapter().getCount() > 0;
			}
		});
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			System.out.println("category: " + TestSupport.texts(grid.getAdapter().getView(i, null, grid)));
		}
		System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		System.out.println("category screen finished: " + categories.isFinishing());

		// the host requests an interstitial and shows it once received
		final Activity host = Robolectric.setupActivity(Activity.class);
		// One-element arrays let the anonymous listener write results, since captured locals must
		// be effectively final.
		final boolean[] answered = new boolean[1];
		final BFIOInterstitial[] interstitial = new BFIOInterstitial[1];
		interstitial[0] = new BFIOInterstitial(host, new BFIOInterstitial.InterstitialListener() {
			public void onReceiveInterstitial(BFIOInterstitalAd ad) {
				System.out.println("onReceiveInterstitial: " + ad.getMediaFiles());
				answered[0] = true;
				// interstitial[0] is already assigned here, because the request is made only after
				// construction.
				interstitial[0].showInterstitial(ad);
			}

			public void onInterstitialFailed(BFIOErrorCode errorCode) {
				System.out.println("onInterstitialFailed: " + errorCode);
				answered[0] = true;
			}

			public void onInterstitialStarted() {
				System.out.println("onInterstitialStarted");
			}

			public void onInterstitialClicked() {
				System.out.println("onInterstitialClicked");
			}

			public void onInterstitialDismissed() {
				System.out.println("onInterstitialDismissed");
			}

			public void onInterstitialCompleted() {
				System.out.println("onInterstitialCompleted");
			}
		});
		interstitial[0].requestInterstitial(System.getProperty("aid", "demo-app"), System.getProperty("uid", "interstitial-1"));
		runUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return answered[0];
			}
		});
		// Null when showInterstitial started no activity, e.g. after onInterstitialFailed.
		Intent shown = shadowOf(host).getNextStartedActivity();
		if (shown != null) {
			// The started class is loaded by name so whatever screen the ad uses can be built with
			// its intent.
			Activity ad = Robolectric.buildActivity(Activity.class.getClassLoader()
					.loadClass(shown.getComponent().getClassName()).asSubclass(Activity.class), shown).setup().get();
			// Robolectric has no media decoder: play the device player's part and report the ad as prepared
			VideoView video = TestSupport.find(ad.getWindow().getDecorView(), VideoView.class);
			shadowOf(video).getOnPreparedListener().onPrepared(null);
			shadowOf(Looper.getMainLooper()).idle();
		}
		interstitial[0].onDestroy();
	}

	/**
	 * Unlike TestSupport.await, this gives up silently after 10 seconds; each round idles the main
	 * looper and sleeps 20 ms so background threads can post results.
	 */
	private static void runUntil(Callable<Boolean> done) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!done.call() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}
}
