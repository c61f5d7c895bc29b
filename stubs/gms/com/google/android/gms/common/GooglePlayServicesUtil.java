/*
 * Stand-in for Google Play services' GooglePlayServicesUtil, which no registry
 * here serves. It always answers that Play services are missing, so the SDK
 * uses the Android ID in place of the advertising id.
 */
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {

	private GooglePlayServicesUtil() {
	}

	public static int isGooglePlayServicesAvailable(Context context) {
		return ConnectionResult.SERVICE_MISSING;
	}
}
