/*
 * Static helpers that format a number of seconds as a clock string and build latitude and
 * longitude query parameters.
 */
package com.evlarex.common;

public class UIUtils {

	/**
	 * Drops leading zero units and pads each shown unit to two digits: 59 gives 00:59, 3725 gives
	 * 01:02:05, 90061 gives 1d 01:01:01.
	 */
	public static String formatTime(long timeInSeconds) {
		String dTime = "";
		long sec = timeInSeconds;
		long min = sec / 60;
		long hour = min / 60;
		long day = hour / 24;

		sec = sec % 60;
		min = min % 60;
		hour = hour % 24;

		String seconds = String.valueOf(sec);
		String minutes = String.valueOf(min);
		String hours = String.valueOf(hour);

		if (sec < 10) {
			seconds = "0" + sec;
		}
		if (min < 10) {
			minutes = "0" + min;
		}
		if (hour < 10) {
			hours = "0" + hour;
		}

		if (day > 0)
			dTime = day + "d ";
		if (hour > 0 || day > 0)
			dTime += hours + ":";

		dTime += minutes + ":" + seconds;

		return dTime;

	}

	/**
	 * Takes longitude first but writes lat first, with each parameter prefixed by &; a null
	 * argument appears as the text null.
	 */
	public static String buildLocationString(String longitude, String latitude) {
		String locationString = "";
		try {
			locationString = "&lat=" + latitude + "&lng=" + longitude;
		} catch (Exception e) {
		}

		return locationString;
	}
}
