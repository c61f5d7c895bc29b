/*
 * Fetches a pre-roll ad off the UI thread: doInBackground adds tracking parameters to the stored
 * url, downloads and parses the response into an ad, and records an error code instead on failure.
 * onPostExecute then starts the pre-roll on the video view for an OK result or reports NO_FILL
 * through it.
 */
package com.torviren.ad;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.torviren.ad.http.APIManager;
import com.torviren.ad.http.AdFetchResult;
import com.torviren.ad.http.ParseUtils;
import com.torviren.ad.model.BFIOInterstitalAd;
import com.torviren.ad.utils.Utils;

/**
 * AsyncTask to fetch pre roll ad
 */
public class PreRollAdFetchTask extends AsyncTask<String, Void, AdFetchResult> {

	BFIOPreRoll.PreRollAdListener listener;
	String url;
	Context context;
	VideoViewIO preRoll;
	private final String advertisingId;
	private final boolean adTrackingEnabled;

	/**
	 * Default constructor for the pre roll ad fetching
	 * 
	 * @param listener
	 *            listener for fetching
	 * @param context
	 *            Application's context
	 * @param url
	 *            url for getting the pre roll ad
	 */
	public PreRollAdFetchTask(BFIOPreRoll.PreRollAdListener listener, Context context, String url, VideoViewIO videoView, String advertisingId,
			boolean adTrackingEnabled) {
		this.listener = listener;
		this.context = context;
		this.url = url;
		this.preRoll = videoView;
		this.advertisingId = advertisingId;
		this.adTrackingEnabled = adTrackingEnabled;
	}

	@Override
	protected AdFetchResult doInBackground(String... urls) {
		AdFetchResult result = new AdFetchResult();
		try {
			// With no connection nothing is requested and SERVER_ERROR is recorded.
			if (Utils.isOnline(context)) {
				this.url = Utils.addParams(this.url, this.context, this.advertisingId, this.adTrackingEnabled);
				Log.d("IO", this.url);
				String response = APIManager.fetchFromUrl(url);
				BFIOInterstitalAd ad = ParseUtils.parseJSON(response, context.getResources().getDisplayMetrics().densityDpi, this.advertisingId, this.adTrackingEnabled);
				result.setAdResponse(ad);
			} else {
				result.setError(BFIOErrorCode.SERVER_ERROR);
			}
		} catch (Exception exception) {
			// Any thrown exception, from the request or the parsing, becomes INTERNAL_ERROR.
			result.setError(BFIOErrorCode.INTERNAL_ERROR);
		}
		return result;
	}

	@Override()
	protected void onPostExecute(AdFetchResult result) {
		// Both error codes and a FAIL result are reported to the view as NO_FILL.
		if (result.getError() == null) {
			switch (result.getAdResponse().getResult()) {
			case FAIL:
				preRoll.failed(BFIOErrorCode.NO_FILL, this.listener);
				break;
			case OK:
				this.preRoll.startPreRoll(result.getAdResponse(), listener);
				break;
			// Other result values produce no callback at all.
			default:
				break;
			}
		} else {
			preRoll.failed(BFIOErrorCode.NO_FILL, this.listener);
		}
	}
}
