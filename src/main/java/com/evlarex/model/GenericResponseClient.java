/*
 * Base response model holding a status string, error details and a completion time. The SDK, ad
 * and video-list responses extend it.
 */
package com.evlarex.model;

public class GenericResponseClient {

	private String error_details;

	private String status;

	private long completedIn;

	public GenericResponseClient() {
		super();
	}

	public void setError_details(String error_details) {
		this.error_details = error_details;
	}

	/**
	 * Writes the same field as setStatus, so a value set under either name is what getStatus
	 * returns.
	 */
	public void setApi_status(String api_status) {
		this.status = api_status;
	}

	public void setStatus(String api_status) {
		this.status = api_status;
	}

	public long getCompletedIn() {
		return completedIn;
	}

	public void setCompletedIn(long completedIn) {
		this.completedIn = completedIn;
	}

	public String getStatus() {
		return status;
	}

	public String getError_details() {
		return error_details;
	}
}
