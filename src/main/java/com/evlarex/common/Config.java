/*
 * String constants for building request URLs: a scheme prefix, the API host path, and path
 * fragments ending in an open query parameter that callers complete by appending an id.
 */
package com.evlarex.common;

public class Config {

	public static final String HTTP = "http://";

	public static final String HOST_PATH = "api.videoservice.example/api";

	
	public static final String SDK_INFO_URL = "/client/player/sdk/get?embed_id=";
	
	public static final String CATEGORY_URL = "/client/player/sdk/getCategoryList?embed_id=";

	
	public static final String CATEGORY = "/client/v2/content/sdk/category?embed_id=";
	
	/*************************** Analytics ************************************/

	public static final String ANALYTICS_HOST_PATH = "analytics.videoservice.example";

	/**
	 * Ends in "pid=" so the publisher id goes directly after it; the platform value is fixed
	 * inside the string.
	 */
	public static final String SDK_START_URL = "start?p=SDK_ANDROID&pid=";

}
