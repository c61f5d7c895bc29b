/*
 * Two-value switch, used as the ad status in AdClientResponse.
 */
package com.evlarex.model;

public enum Status {

	ENABLED, DISABLED;
	
}
