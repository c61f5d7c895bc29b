/*
 * Shared constants: hosts, integer codes for analytics tracking types, URL path keys, preference
 * and intent keys, and messages shown to users.
 */
package com.evlarex.common;

public class Constants {

	/*************************** Analytics Tracking Types ************************************/

    public static final String ANALYITCS_HOST="log.videoservice.example";
    
    public static final String CONTENT_HOST="content.videoservice.example";

    

	/**
	 * Tracking codes run from 1 to 10 with no repeats, but not in event order (SESSION_START is
	 * 8), so compare against the names rather than assuming a sequence.
	 */
	public static final int SESSION_END = 1;

	public static final int VIDEO_START = 2;

	public static final int VIDEO_STOP = 3;

	public static final int SHARE_URL = 4;

	public static final int SHARE = 5;

	public static final int NOTIFICATION_REGISTOR = 6;

	public static final int NOTIFICATION_SUCCESS = 7;

	public static final int SESSION_START = 8;

	public static final int VIDEO_FAILED = 9;
	
	public static final int EVENT = 10;

	public static final String REGISTER = "register";

	public static final String UPDATE = "updated";

	public static final String SESSION_START_URL_KEY = "start";

	public static final String VIDEO_PLAY = "play";

	/**
	 * VIDEO_STOP_URL_KEY and SESSION_END_URL_KEY share the value "end", so the URL key alone
	 * cannot tell the two events apart.
	 */
	public static final String VIDEO_STOP_URL_KEY = "end";

	public static final String SESSION_END_URL_KEY = "end";

	
	
	/**
	 * Date pattern in SimpleDateFormat style: day, abbreviated month name, two-digit year and time
	 * zone name. It is not final, so any code can reassign it.
	 */
	public static String publish_date_format="dd-MMM-yy zzz";
	
	

	public static final String percentage= "#mef#ee#dia#";

	/**
	 * These intent and preference names are static but not final, unlike the keys that follow
	 * them, so code anywhere in the program can change their values.
	 */
	public static String VIDEO_INTENT = "VIDEO_INTENT";

	public static String RSS_INTENT = "RSS_INTENT";

	public static String VIDEO_INTENT_LIST = "VIDEO_INTENT_LIST";

	public static String YT_INTENT = "YT_INTENT";

	public static String SOCIAL_INTENT = "SOCIAL_INTENT";

	public static String DISPLAY_MESSAGE_ACTION = ".NOTIFICATION_MAIN";

	public static final String PREFS_USER = "UserPrefs";

	public static final String PREFS_SIMULATOR_TOKEN = "PREFS_SIMULATOR_TOKEN";

	public static String FACEBOOK_SCREEN_NAME = "FACEBOOK_SCREEN_NAME";

	public static final String PREFS_USER_SELECTED = "SELECTED_GC";

	public static final String PREFS_USER_SELECTED_GROUP = "SELECTED_GC_PARENT";

	public static final String VIDEO_ID = "video-id-temp";

	public static final String VINES_USER_NAME_PREF = "vine_user_name";

	public static final String VINES_USER_KEY_PREF = "vine_user_key";

	public static String VIDEO_PLAYED_COUNT = "VIDEO_PLAYED_COUNT";

	public static String RATING_DISABLED = "RATING_DISABLED";

	/**
	 * Messages shown to users. ReachCategoryActivity shows INVALID_EMBEDED_ID as a toast when the
	 * category response status is not SUCCESS.
	 */
	public static String INVALID_EMBEDED_ID = "Please enter valid embeded id";

	public static String ERROR = "Something went wrong..!!! Try Again..";

	public static String NO_VIDEO_AVAILABLE = "No Content Found, Please try with different category..";

}
