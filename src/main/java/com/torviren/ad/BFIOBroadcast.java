/*
 * Turns local broadcasts about an interstitial into callbacks: the intent's action string selects
 * one of four abstract methods, which a subclass implements to forward the event.
 */
package com.torviren.ad;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver for interstitial events
 */
abstract class BFIOBroadcast extends BroadcastReceiver {

	abstract void onInterstitialClicked();

	abstract void onInterstitialStarted();

	abstract void onInterstitialDismissed();

	abstract void onInterstitialCompleted();

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Each action is compared by exact string equality, and any other action falls through
		// every branch and is ignored.
		if (action.equals("com.torviren.action.interstitial.show")) {
			onInterstitialStarted();
		} else if (action.equals("com.torviren.action.interstitial.dismiss")) {
			onInterstitialDismissed();
		} else if (action.equals("com.torviren.action.interstitial.completed")) {
			onInterstitialCompleted();
		} else if (action.equals("com.torviren.action.interstitial.clicked")) {
			onInterstitialClicked();
		}
	}
}
