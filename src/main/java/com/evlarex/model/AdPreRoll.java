/*
 * Read-only pre-roll settings: a status, an app id, an ad id and a frequency, with getters only.
 */
package com.evlarex.model;

public class AdPreRoll {

	private Status status;

	private String appId;

	private String id;

	private int frequency;

	public Status getStatus() {
		return status;
	}

	public String getAppId() {
		return appId;
	}

	public String getId() {
		return id;
	}

	public int getFrequency() {
		return frequency;
	}

}
