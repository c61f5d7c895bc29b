/*
 * Turns a JSON ad response into a BFIOInterstitalAd. Result, duration and close delay are read
 * with fallbacks. A full ad is built only when the result is OK and the duration is positive.
 * Optional interactive data is then added, with background images chosen by screen density. If
 * interactive fields are missing, the ad becomes a plain one and the whole parse does not fail.
 */
package com.torviren.ad.http;

import android.util.DisplayMetrics;

import com.torviren.ad.model.BFIOInterstitalAd;
import com.torviren.ad.model.BFIOInterstitalAd.ResultType;
import com.torviren.ad.model.Background;
import com.torviren.ad.model.InteractiveElement;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseUtils {

	public static BFIOInterstitalAd parseJSON(String responseData, int density, String advertisingId, boolean adTrackingEnabled) throws JSONException {

		JSONObject rec = new JSONObject(responseData);
		BFIOInterstitalAd adResponse = null; 
		
		BFIOInterstitalAd.ResultType resultType =  getResultType(rec);
		
		int duration = getDuration(rec);
		int delay = getCloseDelay(rec);
		
		// Example: {"Result":"OK","Duration":0} gives duration 0, so only the three-value ad is
		// built, with empty lists. In the OK branch, a missing tracking array throws JSONException
		// to the caller.
		if (resultType == ResultType.OK && duration>0) {
		
		 adResponse = new BFIOInterstitalAd(resultType, duration, delay,
				 parseStringArray(rec.getJSONArray("MediaFiles")),
				 parseStringArray(rec.getJSONArray("Impression")),
				 parseStringArray(rec.getJSONArray("ClickThrough")),
				 parseStringArray(rec.getJSONArray("ClickTracking")),
				 parseStringArray(rec.getJSONArray("Start")),
				 parseStringArray(rec.getJSONArray("FirstQuartile")),
				 parseStringArray(rec.getJSONArray("MidPoint")),
				 parseStringArray(rec.getJSONArray("ThirdQuartile")),
				 parseStringArray(rec.getJSONArray("Complete")),
				 advertisingId, 
				 adTrackingEnabled);
		
		
		//parse interactive data
		buildInteractiveData(adResponse, rec, density);				
		
		}
		else {
		      adResponse = new BFIOInterstitalAd(resultType,duration, delay);	
		}	
		
		return adResponse;

	}

	private static void buildInteractiveData(BFIOInterstitalAd adResponse,
			JSONObject rec, int density) {

		try {
			// A missing IsInteractive throws into the catch below, which leaves the ad
			// non-interactive. Any value other than 1 skips interactive parsing.
			int isInteractive = rec.getInt("IsInteractive");
			if (isInteractive == 1) {
				adResponse.setInteractive(true);
				buildInteractiveElements(adResponse,
						rec.getJSONArray("InteractiveElements"));
				buildBackground(adResponse, rec.getString("Background"), density);

			}
		} catch (Exception e) {
			// incomplete interactive data: show the ad as a plain one
			adResponse.setInteractive(false);
			// Clearing drops any elements added before the failure, so the list never holds a
			// partial set.
			adResponse.getInteractiveElements().clear();
		}

	}

	
	private static void buildBackground(BFIOInterstitalAd adResponse,
			String backgroundJson, int density) throws JSONException {
		
		// Background arrives as a string that holds JSON, so it is parsed a second time here.
		JSONObject rec = new JSONObject(backgroundJson);
		JSONObject subRec = null;
		
		// Example: DENSITY_MEDIUM (160) reads the android_low_* entries. A density of 480 matches
		// no case, falls to default and reads android_high_*. Each entry needs integer w and h and
		// a string src, or JSONException propagates.
		switch (density) {
		
		//low density
		case DisplayMetrics.DENSITY_LOW:
		case DisplayMetrics.DENSITY_MEDIUM:
			
			subRec = rec.getJSONObject("android_low_portrait");
			adResponse.setBackgroundPortrait(new Background(subRec.getInt("w"), subRec.getInt("h"), subRec.getString("src")));
			subRec = rec.getJSONObject("android_low_landscape");
			adResponse.setBackgroundLandscape(new Background(subRec.getInt("w"), subRec.getInt("h"), subRec.getString("src")));
			break;

		//high density, and any density not listed
		case DisplayMetrics.DENSITY_HIGH:
		case DisplayMetrics.DENSITY_XHIGH:
		default:
			subRec = rec.getJSONObject("android_high_portrait");
			adResponse.setBackgroundPortrait(new Background(subRec.getInt("w"), subRec.getInt("h"), subRec.getString("src")));
			subRec = rec.getJSONObject("android_high_landscape");
			adResponse.setBackgroundLandscape(new Background(subRec.getInt("w"), subRec.getInt("h"), subRec.getString("src")));
			break;

		}
	}

	private static void buildInteractiveElements(
			BFIOInterstitalAd adResponse,
			JSONArray array) throws JSONException {
		JSONObject rec = null;
		// A missing field in any element throws and ends the loop; buildInteractiveData then
		// clears what was added.
		for (int i = 0; i < array.length(); i++) {
			rec = array.getJSONObject(i);

			InteractiveElement element = new InteractiveElement();
			element.setType(rec.getString("Type"));
			element.setText(rec.getString("Text"));
			element.setActionUrl(rec.getString("ActionUrl"));
			element.setIconUrl(rec.getString("IconUrl"));
			element.setTracking(parseStringArray(rec.getJSONArray("Tracking")));

			adResponse.getInteractiveElements().add(element);

		}

	}

	public static List<String> parseStringArray(JSONArray array) throws JSONException {

		List<String> result = new ArrayList<String>();
		String rec = null;
		try {
			// If reading an element fails, the items read before it are still returned and no
			// exception escapes.
			for (int i = 0; i < array.length(); i++) {
				rec = array.getString(i);
				result.add(rec);
			}
			return result;
		} catch (Exception e) {

			e.printStackTrace();
		}
		return result;
	}
	
	public static int getDuration(JSONObject rec)  throws JSONException {
		int duration = 0;
		
		try{
		// A missing or non-numeric Duration leaves 0, which parseJSON treats as an ad that will
		// not play.
		duration = rec.getInt("Duration");
		} catch (Exception e)  {
			; //ignore
		}
		return duration;
	}
	
	public static  ResultType getResultType(JSONObject rec)  throws JSONException {
		ResultType resultType = ResultType.FAIL;
		
		try{
			// valueOf needs the exact constant name, so "ok" or a missing Result falls back to
			// FAIL.
			resultType = ResultType.valueOf(rec.getString("Result"));
			} catch (Exception e)  {
				; //ignore
			}
			return resultType;
	}
	
	public static int getCloseDelay(JSONObject rec)  throws JSONException {
		// 5 is used when CloseDelay is absent or not an integer.
		int delay = 5;
		
		try{
		delay = rec.getInt("CloseDelay");
		} catch (Exception e)  {
			; //ignore
		}
		return delay;
	}
}
