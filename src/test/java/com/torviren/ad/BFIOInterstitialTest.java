package com.torviren.ad;

import static com.evlarex.TestSupport.await;
import static com.evlarex.TestSupport.awaitRequest;
import static com.evlarex.TestSupport.since;
import static com.evlarex.TestSupport.standIn;
import static com.evlarex.TestSupport.texts;
import static com.evlarex.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.torviren.ad.model.BFIOInterstitalAd;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BFIOInterstitialTest {

	private StandInServer server;
	private Activity host;
	private BFIOInterstitial interstitial;
	private BFIOInterstitalAd received;
	private final List<String> events = new ArrayList<String>();
	private final List<ActivityController<BFIOActivity>> launched = new ArrayList<ActivityController<BFIOActivity>>();

	private final BFIOInterstitial.InterstitialListener listener = new BFIOInterstitial.InterstitialListener() {
		public void onReceiveInterstitial(BFIOInterstitalAd ad) {
			received = ad;
			events.add("received");
		}

		public void onInterstitialFailed(BFIOErrorCode errorCode) {
			events.add("failed " + errorCode);
		}

		public void onInterstitialStarted() {
			events.add("started");
		}

		public void onInterstitialClicked() {
			events.add("clicked");
		}

		public void onInterstitialDismissed() {
			events.add("dismissed");
		}

		public void onInterstitialCompleted() {
			events.add("completed");
		}
	};

	@Before
	public void setUp() throws Exception {
		server = standIn();
		host = Robolectric.buildActivity(Activity.class).setup().get();
		interstitial = new BFIOInterstitial(host, listener);
	}

	@After
	public void tearDown() {
		interstitial.onDestroy();
		for (ActivityController<BFIOActivity> controller : launched) {
			controller.pause().stop().destroy();
		}
	}

	private Callable<Boolean> got(final String event) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return events.contains(event);
			}
		};
	}

	private Callable<Boolean> answered() {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !events.isEmpty();
			}
		};
	}

	private String request(String aid, String uid) throws Exception {
		events.clear();
		interstitial.requestInterstitial(aid, uid);
		await(answered());
		return events.get(0);
	}

	private Intent fetchAndShow(String uid) throws Exception {
		assertEquals("received", request("demo-app", uid));
		interstitial.showInterstitial(received);
		return shadowOf(host).getNextStartedActivity();
	}

	private BFIOActivity launch(Intent intent) {
		ActivityController<BFIOActivity> controller = Robolectric.buildActivity(BFIOActivity.class, intent).setup();
		launched.add(controller);
		return controller.get();
	}

	private void setPhoneType(int type) {
		shadowOf((TelephonyManager) host.getSystemService(Context.TELEPHONY_SERVICE)).setPhoneType(type);
	}

	/** Plays the interactive ad through on a device of the phone type: the activity then shows its end screen. */
	private BFIOActivity playToEndScreen(Intent intent, int phoneType) {
		setPhoneType(phoneType);
		BFIOActivity activity = launch(intent);
		activity.onPrepared(null);
		activity.onCompletion(null);
		return activity;
	}

	@Test
	public void missingKeyOfflineAndUnknownUnitFailWithTheirCodes() throws Exception {
		assertEquals("failed " + BFIOErrorCode.ID_NOT_FOUND, request(null, "interstitial-1"));
		assertEquals("failed " + BFIOErrorCode.NO_FILL, request("demo-app", "no-such-unit"));
		ConnectivityManager connectivity = (ConnectivityManager) host.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		assertEquals("failed " + BFIOErrorCode.SERVER_ERROR, request("demo-app", "interstitial-1"));
	}

	@Test
	public void okAnswerGivesTheAdAndShowingItStartsTheAdActivity() throws Exception {
		int mark = server.requests().size();
		Intent started = fetchAndShow("interstitial-1");
		String base = server.baseUrl();
		assertEquals(Arrays.asList("received"), events);
		assertEquals(base + "/media/interstitial-1.mp4", received.getMediaFiles().get(0));
		assertEquals(Arrays.asList(base + "/track/ad/interstitial-1/impression?ad=interstitial-1"), received.getImpression());
		String path = awaitRequest(mark, "/getAd?aid=demo-app&uid=interstitial-1&p=ANDR_PHONE&idfa=").path;
		assertTrue(path, path.contains("&osvers=") && path.contains("&package=" + host.getPackageName()));

		assertEquals(BFIOActivity.class.getName(), started.getComponent().getClassName());
		BFIOInterstitalAd extra = (BFIOInterstitalAd) started.getSerializableExtra(BFIOInterstitial.AD_INTENT);
		assertEquals(received.getMediaFiles(), extra.getMediaFiles());
	}

	@Test
	public void playingThePlainAdTracksItAndCompletes() throws Exception {
		BFIOActivity activity = launch(fetchAndShow("interstitial-1"));
		int mark = server.requests().size();
		activity.onPrepared(null);
		await(got("started"));
		awaitRequest(mark, "/track/ad/interstitial-1/impression");
		awaitRequest(mark, "/track/ad/interstitial-1/start");

		activity.onCompletion(null);
		await(got("completed"));
		awaitRequest(mark, "/track/ad/interstitial-1/complete");
		assertEquals(Arrays.asList("received", "started", "completed"), events);
		assertTrue(activity.isFinishing());
	}

	private int count(int from, String pathPrefix) {
		int n = 0;
		for (StandInServer.Request request : since(from)) {
			n += request.path.startsWith(pathPrefix) ? 1 : 0;
		}
		return n;
	}

	@Test
	public void aQuartileIsTrackedOnceWhilePlaybackStaysOnItsSecond() throws Exception {
		BFIOActivity activity = launch(fetchAndShow("interstitial-1"));
		int mark = server.requests().size();
		// 15 seconds long: the first quartile is second 3, where playback now stands still
		activity.videoView.seekTo(3000);
		activity.onPrepared(null);
		awaitRequest(mark, "/track/ad/interstitial-1/firstQuartile");
		Thread.sleep(2500);
		assertEquals(1, count(mark, "/track/ad/interstitial-1/firstQuartile"));
	}

	@Test
	public void aTapOnTheAdOpensItsLandingPageOnce() throws Exception {
		BFIOActivity activity = launch(fetchAndShow("interstitial-1"));
		activity.onPrepared(null);
		int mark = server.requests().size();
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
			activity.videoView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10, 10, 0));
		}
		assertEquals("https://advertiser.example/landing", shadowOf(activity).getNextStartedActivity().getDataString());
		assertNull(shadowOf(activity).getNextStartedActivity());
		awaitRequest(mark, "/track/ad/interstitial-1/click");
		await(got("clicked"));
		assertEquals(1, count(mark, "/track/ad/interstitial-1/click"));
		assertEquals(Arrays.asList("received", "started", "clicked"), events);
	}

	@Test
	public void closeButtonAppearsAfterTheDelayAndDismisses() throws Exception {
		BFIOActivity activity = launch(fetchAndShow("interstitial-1"));
		activity.onPrepared(null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(View.GONE, activity.closeButton.getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.VISIBLE, activity.closeButton.getVisibility());

		activity.closeButton.performClick();
		await(got("dismissed"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void interactiveAdEndsOnItsActionsAndAnActionOpensItsUrl() throws Exception {
		Intent intent = fetchAndShow("interactive-1");
		BFIOActivity phone = playToEndScreen(intent, TelephonyManager.PHONE_TYPE_GSM);
		ViewGroup content = (ViewGroup) phone.findViewById(android.R.id.content);
		assertEquals(phone.secondLayout, content.getChildAt(0));
		assertEquals(Arrays.asList("Call us", "See the offer"), texts(phone.secondLayout));

		BFIOActivity noPhone = playToEndScreen(intent, TelephonyManager.PHONE_TYPE_NONE);
		assertEquals(Arrays.asList("See the offer"), texts(noPhone.secondLayout));

		int mark = server.requests().size();
		View item = (View) withText(noPhone.secondLayout, "See the offer").getParent();
		((ViewGroup) item).getChildAt(0).performClick();
		assertEquals("https://advertiser.example/offer", shadowOf(noPhone).getNextStartedActivity().getDataString());
		awaitRequest(mark, "/track/ad/interactive-1/url");
		await(got("clicked"));
		assertTrue(noPhone.isFinishing());
	}

	@Test
	@Config(qualifiers = "xxhdpi")
	public void interactiveAdOnAnExtraExtraHighDensityScreenGetsTheHighBackgrounds() throws Exception {
		assertEquals("received", request("demo-app", "interactive-1"));
		assertTrue(received.isInteractive());
		assertTrue(received.getBackgroundPortrait().getSrc().endsWith("/img/bg-high-portrait.png"));
		assertTrue(received.getBackgroundLandscape().getSrc().endsWith("/img/bg-high-landscape.png"));
	}

	@Test
	@Config(qualifiers = "land")
	public void interactiveAdInALandscapeHostEndsOnTheLandscapeScreen() throws Exception {
		BFIOActivity activity = playToEndScreen(fetchAndShow("interactive-1"), TelephonyManager.PHONE_TYPE_GSM);
		// The landscape screen sets its actions in two columns: the second one stands on the right
		View second = (View) withText(activity.secondLayout, "See the offer").getParent();
		int[] rules = ((RelativeLayout.LayoutParams) second.getLayoutParams()).getRules();
		assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_RIGHT]);
	}
}
