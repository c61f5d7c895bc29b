/*
 * Holds one ErrorType set at construction, so a failure can be passed around as a value instead of
 * thrown.
 */
package com.evlarex.api;

public class Error {
	
	public enum ErrorType {
		NETWORK_FAIL,
		PARSING_FAIL,
		INFO_NOT_RECEIVED,
		ACCESS_KEY_INCORRECT,
		NOT_COONECTED,
		NOT_LOGGED_IN,
		SERVER_FAIL,
		DUPLICATE_TWEET,
		CONTENT_NOT_FOUND,
		LOGIN,
		YT_INFO_NOT_RECEIVED,
		VIDEO_NOT_FOUND
	}
	
	ErrorType errorType;
	
	public Error(ErrorType errorType) {
		this.errorType = errorType;
	}

	public ErrorType getErrorType() {
		return errorType;
	}
}
