/*
 * Stand-in for Google Play services' ConnectionResult: the two codes the SDK
 * and the GooglePlayServicesUtil stand-in use.
 */
package com.google.android.gms.common;

public final class ConnectionResult {

	public static final int SUCCESS = 0;

	public static final int SERVICE_MISSING = 1;

	private ConnectionResult() {
	}
}
