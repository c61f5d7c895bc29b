package com.torviren.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends intents to receivers of this process only: each intent reaches, on
 * the main thread, every registered receiver whose filter matches it.
 */
public class LocalBroadcastManager {

	private static final String TAG = "LocalBroadcastManager";

	private static LocalBroadcastManager instance;

	private final Context appContext;

	private final List<BroadcastReceiver> receivers = new ArrayList<BroadcastReceiver>();

	private final List<IntentFilter> filters = new ArrayList<IntentFilter>();

	private LocalBroadcastManager(Context context) {
		this.appContext = context.getApplicationContext();
	}

	public static synchronized LocalBroadcastManager getInstance(Context context) {
		if (instance == null) {
			instance = new LocalBroadcastManager(context);
		}
		return instance;
	}

	public synchronized void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		receivers.add(receiver);
		filters.add(filter);
	}

	public synchronized void unregisterReceiver(BroadcastReceiver receiver) {
		for (int i = receivers.size() - 1; i >= 0; i--) {
			if (receivers.get(i) == receiver) {
				receivers.remove(i);
				filters.remove(i);
			}
		}
	}

	public synchronized void sendBroadcast(final Intent intent) {
		Handler handler = new Handler(Looper.getMainLooper());
		for (int i = 0; i < receivers.size(); i++) {
			if (filters.get(i).match(appContext.getContentResolver(), intent, false, TAG) < 0) {
				continue;
			}
			final BroadcastReceiver receiver = receivers.get(i);
			handler.post(new Runnable() {

				@Override
				public void run() {
					receiver.onReceive(appContext, intent);
				}
			});
		}
	}
}
