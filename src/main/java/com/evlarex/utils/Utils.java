package com.evlarex.utils;

import com.evlarex.common.Constants;

public class Utils {

	/*
	 * Urls travel with Constants.percentage in place of "%": put it back
	 */
	public static String decodeCustom(String url) {
		if (url == null) {
			return null;
		}
		return url.replace(Constants.percentage, "%");
	}
}
