/*
 * Loads images from urls and keeps each decoded Drawable in one shared map, so a repeated url
 * skips the network. fetchDrawable does the blocking work; fetchDrawableOnThread runs it on a new
 * thread and hands the result to an ImageView through a main-looper Handler.
 */
package com.torviren.ad.utils;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads images from urls and keeps each one, per url, for the next caller.
 */
public class DrawableManager {

	private static DrawableManager instance;

	private final Map<String, Drawable> drawableMap = new HashMap<String, Drawable>();

	public static synchronized DrawableManager getInstance() {
		if (instance == null) {
			instance = new DrawableManager();
		}
		return instance;
	}

	public Drawable fetchDrawable(String urlString) {
		synchronized (drawableMap) {
			if (drawableMap.containsKey(urlString)) {
				return drawableMap.get(urlString);
			}
		}
		// The download runs outside the lock, so two callers asking for one uncached url at once
		// can both fetch it, and the later put replaces the earlier.
		try {
			InputStream is = new URL(urlString).openStream();
			try {
				Drawable drawable = Drawable.createFromStream(is, "src");
				// A failed decode is not cached, so a later call for the same url tries the
				// network again.
				if (drawable != null) {
					synchronized (drawableMap) {
						drawableMap.put(urlString, drawable);
					}
				}
				return drawable;
			} finally {
				is.close();
			}
		} catch (Exception e) {
			Log.e("DrawableManager", "fetchDrawable failed: " + urlString);
			return null;
		}
	}

	// fetches on a background thread, then sets the image on the main thread
	public void fetchDrawableOnThread(final String urlString, final ImageView imageView) {
		if (urlString == null) {
			return;
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final Drawable drawable = fetchDrawable(urlString);
				// A null result, from a bad url or failed decode, leaves the view unchanged.
				if (drawable != null) {
					handler.post(new Runnable() {

						@Override
						public void run() {
							imageView.setImageDrawable(drawable);
						}
					});
				}
			}
		}.start();
	}
}
