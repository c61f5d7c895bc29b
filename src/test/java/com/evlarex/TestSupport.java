package com.evlarex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlarex.sdk.ReachSDK;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInServer;

/**
 * Runs the stand-in backend in-process and points the SDK's server settings at it.
 */
public final class TestSupport {

	/**
	 * Shared by every test in the JVM; requests from earlier tests stay in its log.
	 */
	private static StandInServer server;

	private TestSupport() {
	}

	/** Starts the stand-in once, sets the four server properties and forgets the SDK's session state. */
	public static synchronized StandInServer standIn() throws Exception {
		if (server == null) {
			server = StandInServer.start(0, StandInServer.defaultDataDir());
		}
		// Runs on every call, not just the first, so the settings are restored even if a test
		// changed them.
		pointAt(server.baseUrl());
		// The field name must match ReachSDK's static field; a rename fails here with
		// NoSuchFieldException.
		Field instance = ReachSDK.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		return server;
	}

	public static void pointAt(String base) {
		System.setProperty("reach.api", base);
		System.setProperty("reach.track", base);
		System.setProperty("reach.tracking", base);
		System.setProperty("bfio.server", base);
	}

	/** The requests the stand-in got after the first {@code from}. */
	public static List<StandInServer.Request> since(int from) {
		// from must not exceed the request count, or subList throws; callers take it from
		// requests().size() before acting.
		List<StandInServer.Request> all = server.requests();
		return all.subList(from, all.size());
	}

	/** Runs the main looper until the condition holds: background tasks post their results there. */
	public static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		// The condition is checked before each idle, so one already met costs no wait.
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				fail("condition not met in time");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// A last idle runs work queued by the final callback.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the stand-in has a request, after the first {@code from}, whose path starts with the prefix. */
	public static StandInServer.Request awaitRequest(final int from, final String pathPrefix) throws Exception {
		final StandInServer.Request[] found = new StandInServer.Request[1];
		await(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				for (StandInServer.Request request : since(from)) {
					// The first match in arrival order wins.
					if (request.path.startsWith(pathPrefix)) {
						found[0] = request;
						return true;
					}
				}
				return false;
			}
		});
		return found[0];
	}

	/** Every TextView's text under the view, in layout order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// Subclasses such as Button count too.
		if (view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), texts);
			}
		}
	}

	/** The first view of the type under the view, depth first. */
	public static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = find(group.getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The TextView showing exactly this text, or null. */
	public static TextView withText(View view, String text) {
		// Exact and case-sensitive; a null text throws.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = withText(group.getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
