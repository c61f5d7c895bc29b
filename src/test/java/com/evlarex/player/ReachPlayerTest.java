/*
 * Tests ReachPlayer and the pre-roll flow against the server's demo data. video looks up a Video
 * by guid through the API, play launches the player with the extras ReachVideoActivity sends, and
 * playCount writes the stored pre-roll counter directly. Robolectric decodes no media, so the
 * tests fire the VideoView's prepared and completion listeners themselves. They then check which
 * URI the view holds and which tracking requests reached the server.
 */
package com.evlarex.player;

import static com.evlarex.TestSupport.await;
import static com.evlarex.TestSupport.awaitRequest;
import static com.evlarex.TestSupport.find;
import static com.evlarex.TestSupport.since;
import static com.evlarex.TestSupport.standIn;
import static com.evlarex.TestSupport.texts;
import static com.evlarex.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import com.evlarex.api.BFMAPIManager;
import com.evlarex.model.AdClientResponse;
import com.evlarex.model.AdPreRoll;
import com.evlarex.model.Video;
import com.evlarex.sdk.ReachSDK;
import com.google.gson.Gson;
import com.torviren.ad.BFIOErrorCode;
import com.torviren.ad.BFIOPreRoll;
import com.torviren.ad.VideoViewIO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ReachPlayerTest {

	/**
	 * Gson parses this leniently by default, accepting single quotes and bare names; %s sets
	 * adStatus, and frequency 2 drives the every-second-play pattern.
	 */
	private static final String ADS = "{adStatus:'%s',preRoll:{status:'ENABLED',appId:'demo-app',id:'preroll-1',frequency:2}}";

	private StandInServer server;
	private Application app;

	@Before
	public void setUp() throws Exception {
		server = standIn();
		app = RuntimeEnvironment.getApplication();
	}

	private Video video(int category, String guid) {
		// Config is loaded first, then the category is fetched synchronously and searched by guid;
		// no match fails the test.
		ReachSDK.getInstance(app).loadConfig("demo-embed");
		for (Video video : BFMAPIManager.getInstance().getCategory("demo-embed", category, null, null).getChannel().getVideos()) {
			if (guid.equals(video.getGuid())) {
				return video;
			}
		}
		throw new AssertionError("no " + guid);
	}

	private View play(Video video) {
		Intent intent = new Intent(app, ReachPlayer.class).putExtra("embeded", "demo-embed").putExtra("VideoData", video);
		return Robolectric.buildActivity(ReachPlayer.class, intent).setup().get().getWindow().getDecorView();
	}

	private void playCount(int count) {
		// commit writes synchronously, so the player sees the count on start; a value of 2 makes
		// the next play get a pre-roll.
		app.getSharedPreferences("User_2.0_Prefs", Context.MODE_PRIVATE).edit().putInt("AD-PREROLL", count).commit();
	}

	private static ShadowVideoView screen(View view) {
		return shadowOf(find(view, VideoView.class));
	}

	/**
	 * Matches by suffix because the server's port, chosen when it starts on port 0, varies between
	 * runs.
	 */
	private static Callable<Boolean> showing(final ShadowVideoView screen, final String suffix) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				String uri = screen.getVideoURIString();
				return uri != null && uri.endsWith(suffix);
			}
		};
	}

	@Test
	public void playerShowsTheVideoPlaysItsMediumStreamAndTracksTheStart() throws Exception {
		int mark = server.requests().size();
		Video video = video(11, "vid-1001");
		View decor = play(video);

		List<String> texts = texts(decor);
		assertTrue(texts.toString(), texts.contains("Morning headlines"));
		// 480p is the format label shown first.
		assertTrue(texts.toString(), texts.contains("480p"));
		boolean posted = false;
		for (String text : texts) {
			posted |= text.startsWith("Posted ");
		}
		assertTrue(texts.toString(), posted);
		assertEquals(video.get480p(), screen(decor).getVideoURIString());
		// cid carries the guid and ctid the category id.
		awaitRequest(mark, "/2/contentTrack?cid=vid-1001&ctid=11&event=1");
	}

	@Test
	public void formatDialogSwitchesToTheHighStream() throws Exception {
		Video video = video(11, "vid-1001");
		View decor = play(video);
		// Tapping the format label opens a dialog; picking 720p there updates both the label and
		// the stream.
		withText(decor, "480p").performClick();
		View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		withText(dialog, "720p").performClick();

		assertNotNull(withText(decor, "720p"));
		assertEquals(video.get720p(), screen(decor).getVideoURIString());
	}

	@Test
	public void geoRestrictedVideoIsNotPlayed() throws Exception {
		View decor = play(video(12, "vid-1004"));
		assertTrue(texts(decor).contains("This video is not available in your region."));
		// No URI is ever set for a region-blocked video.
		assertNull(screen(decor).getVideoURIString());
	}

	@Test
	public void preRollIsDueEverySecondPlayWhileAdsAreEnabled() {
		// A fresh ReachSDK rather than the shared instance, with its ad config set directly.
		ReachSDK sdk = new ReachSDK(app);
		sdk.setAdConfig(new Gson().fromJson(String.format(ADS, "ENABLED"), AdClientResponse.class));
		List<String> answers = new ArrayList<String>();
		for (int i = 0; i < 5; i++) {
			AdPreRoll ad = sdk.showPreRollAD();
			answers.add(ad == null ? null : ad.getAppId() + "/" + ad.getId());
		}
		// With fresh preferences and frequency 2, calls three and five return the ad and the
		// others return null.
		assertEquals(Arrays.asList(null, null, "demo-app/preroll-1", null, "demo-app/preroll-1"), answers);

		sdk.setAdConfig(new Gson().fromJson(String.format(ADS, "DISABLED"), AdClientResponse.class));
		// Even a count that would make a play due gives no ad once ads are DISABLED.
		playCount(2);
		for (int i = 0; i < 3; i++) {
			assertNull(sdk.showPreRollAD());
		}
	}

	@Test
	public void duePreRollPlaysTracksAndHandsOverToTheVideo() throws Exception {
		playCount(2);
		int mark = server.requests().size();
		Video video = video(11, "vid-1001");
		ShadowVideoView screen = screen(play(video));
		// With the pre-roll due, the player loads the ad medium before the video.
		await(showing(screen, "/media/preroll-1.mp4"));
		String getAd = awaitRequest(mark, "/getAd?").path;
		// The ad request names the app, unit, content, category and player.
		assertTrue(getAd, getAd.contains("aid=demo-app&uid=preroll-1&contentid=vid-1001&categoryid=11&playerid=demo-embed"));
		assertTrue(getAd, getAd.contains("&idfa=") && getAd.contains("&package="));

		// Impression and start are only tracked after the prepared callback.
		screen.getOnPreparedListener().onPrepared(null);
		awaitRequest(mark, "/track/ad/preroll-1/impression");
		awaitRequest(mark, "/track/ad/preroll-1/start");
		screen.getOnCompletionListener().onCompletion(null);
		// Ad completion hands the view over to the 480p content stream.
		assertEquals(video.get480p(), screen.getVideoURIString());
	}

	@Test
	public void aTapOnThePreRollOpensItsLandingPageAndEndsItsTracking() throws Exception {
		playCount(2);
		Video video = video(11, "vid-1001");
		View decor = play(video);
		VideoView view = find(decor, VideoView.class);
		ShadowVideoView screen = shadowOf(view);
		await(showing(screen, "/media/preroll-1.mp4"));
		screen.getOnPreparedListener().onPrepared(null);
		// Counted after preparation so only the tap's requests are examined.
		int mark = server.requests().size();
		// A single ACTION_DOWN at (10,10) is enough to count as a tap on the ad.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals("https://advertiser.example/landing", opened.getDataString());
		awaitRequest(mark, "/track/ad/preroll-1/click");
		assertEquals(video.get480p(), screen.getVideoURIString());

		// The video now stands at the ad's first quartile (second 2 of 10): the ad tracks no more
		view.seekTo(2000);
		// Gives any quartile tracking 2.5 seconds to fire before checking that none did.
		Thread.sleep(2500);
		for (StandInServer.Request request : since(mark)) {
			assertFalse(request.path, request.path.startsWith("/track/ad/preroll-1/firstQuartile"));
		}
	}

	@Test
	public void unfilledPreRollStartsTheVideoAtOnce() throws Exception {
		Video video = video(11, "vid-1001");
		// A bare VideoViewIO already holding the content URI, outside any activity.
		VideoViewIO videoViewIO = new VideoViewIO(app);
		videoViewIO.setVideoURI(Uri.parse(video.get480p()));
		final List<BFIOErrorCode> failures = new ArrayList<BFIOErrorCode>();
		BFIOPreRoll.PreRollAdListener listener = new BFIOPreRoll.PreRollAdListener() {
			public void onPreRollStarted() {
			}

			public void onPreRollCompleted() {
			}

			public void onFailed(BFIOErrorCode errorCode) {
				failures.add(errorCode);
			}

			public void onPreRollClicked() {
			}
		};
		// The one-argument constructor takes its listener afterwards
		BFIOPreRoll preRoll = new BFIOPreRoll(app);
		preRoll.onOrientationChange(listener);
		// An unknown unit yields NO_FILL.
		preRoll.playWithPreRoll("demo-app", "no-such-unit", videoViewIO, video, "demo-embed");
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return !failures.isEmpty();
			}
		});
		assertEquals(Arrays.asList(BFIOErrorCode.NO_FILL), failures);
		// find returns the view itself when it matches, so this reads VideoViewIO's own URI: the
		// content URI set earlier, played at once.
		assertEquals(video.get480p(), screen(videoViewIO).getVideoURIString());
	}
}
