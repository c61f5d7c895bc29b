/*
 * Drives ReachCategoryActivity and ReachVideoActivity against the server's demo data. The demo
 * embed yields the categories News, Sports and Empty; Sports has id 12 and three videos, and
 * category 13 has none. Screens load on background tasks, so each test waits with await and the
 * filled or finishing conditions before inspecting adapters or toasts. Started activities are read
 * from Robolectric's shadow and launched from their intents, chaining the category screen to the
 * video list to the player.
 */
package com.evlarex.player;

import static com.evlarex.TestSupport.await;
import static com.evlarex.TestSupport.awaitRequest;
import static com.evlarex.TestSupport.find;
import static com.evlarex.TestSupport.standIn;
import static com.evlarex.TestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.evlarex.common.Constants;
import com.evlarex.model.Video;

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
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ReachCategoryActivityTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = standIn();
	}

	/**
	 * setup() takes the activity through create, start and resume, so loading has begun by the
	 * time it returns.
	 */
	private static <T extends android.app.Activity> T launch(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static Intent categoryIntent(String embeded) {
		return new Intent(RuntimeEnvironment.getApplication(), ReachCategoryActivity.class).putExtra("embeded", embeded);
	}

	private static Intent videoIntent(int category) {
		return new Intent(RuntimeEnvironment.getApplication(), ReachVideoActivity.class)
				.putExtra("embeded", "demo-embed").putExtra("category", category);
	}

	/**
	 * True once the adapter has a row; adapters start empty until the fetch posts its result.
	 */
	private static Callable<Boolean> filled(final android.widget.AdapterView<?> list) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return list.getAdapter().getCount() > 0;
			}
		};
	}

	private static Callable<Boolean> finishing(final android.app.Activity activity) {
		return new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return activity.isFinishing();
			}
		};
	}

	@Test
	public void validEmbedShowsItsCategoriesAndTracksTheSession() throws Exception {
		// Later requests are compared against this count.
		int mark = server.requests().size();
		ReachCategoryActivity activity = launch(ReachCategoryActivity.class, categoryIntent("demo-embed"));
		GridView grid = find(activity.getWindow().getDecorView(), GridView.class);
		await(filled(grid));

		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			// texts gathers every TextView in each row; the expected list means each category row
			// shows exactly one text.
			titles.addAll(texts(grid.getAdapter().getView(i, null, grid)));
		}
		assertEquals(Arrays.asList("News", "Sports", "Empty"), titles);
		// The session start names the embed and carries the app's package as bid.
		String session = awaitRequest(mark, "/reach/1/start?p=SDK_ANDROID&pid=demo-embed").path;
		assertTrue(session, session.contains("&bid=" + activity.getPackageName()));
		// The track call's tid starts with session-, the value the start request returned.
		String track = awaitRequest(mark, "/1/track?event=pl&p=SDK_ANDROID&pid=demo-embed&tid=session-").path;
		assertTrue(track, track.endsWith("&bid=" + activity.getPackageName()));
	}

	@Test
	public void unknownEmbedToastsAndFinishes() throws Exception {
		ReachCategoryActivity activity = launch(ReachCategoryActivity.class, categoryIntent("no-such-embed"));
		await(finishing(activity));
		assertEquals(Constants.INVALID_EMBEDED_ID, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void categoryOpensItsVideosAndAVideoOpensThePlayer() throws Exception {
		ReachCategoryActivity categories = launch(ReachCategoryActivity.class, categoryIntent("demo-embed"));
		GridView grid = find(categories.getWindow().getDecorView(), GridView.class);
		await(filled(grid));
		// Row 1 is Sports; clicking its first child starts the video list.
		View sports = grid.getAdapter().getView(1, null, grid);
		((ViewGroup) sports).getChildAt(0).performClick();
		Intent started = shadowOf(categories).getNextStartedActivity();
		assertEquals(ReachVideoActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(12, started.getIntExtra("category", 0));

		ReachVideoActivity videos = launch(ReachVideoActivity.class, started);
		ListView list = find(videos.getWindow().getDecorView(), ListView.class);
		await(filled(list));
		List<String> guids = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			guids.add(((Video) list.getAdapter().getItem(i)).getGuid());
		}
		assertEquals(Arrays.asList("vid-1006", "vid-1005", "vid-1004"), guids);
		assertTrue(texts(list.getAdapter().getView(0, null, list)).contains("1:02:05"));

		// Position 1 reaches onItemClick, which sends the adapter's second Video, vid-1005, to the
		// player.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent player = shadowOf(videos).getNextStartedActivity();
		assertEquals(ReachPlayer.class.getName(), player.getComponent().getClassName());
		assertEquals("demo-embed", player.getStringExtra("embeded"));
		assertEquals("vid-1005", ((Video) player.getSerializableExtra("VideoData")).getGuid());
	}

	@Test
	public void emptyCategoryToastsAndFinishes() throws Exception {
		// Category 13 has no videos, so the list screen closes with a toast.
		ReachVideoActivity activity = launch(ReachVideoActivity.class, videoIntent(13));
		await(finishing(activity));
		assertEquals(Constants.NO_VIDEO_AVAILABLE, ShadowToast.getTextOfLatestToast());
	}
}
