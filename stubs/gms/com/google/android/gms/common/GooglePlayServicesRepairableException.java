/*
 * Stand-in for Google Play services' GooglePlayServicesRepairableException;
 * the stand-in never throws it.
 */
package com.google.android.gms.common;

public class GooglePlayServicesRepairableException extends Exception {

	public GooglePlayServicesRepairableException(String message) {
		super(message);
	}
}
