/*
 * Fetches one interstitial ad in the background and hands the outcome to a listener on the UI
 * thread. doInBackground appends device and tracking query parameters to the stored URL, downloads
 * the response through APIManager, and parses it with the screen density into an ad object. It
 * wraps either that ad or an error code in an AdFetchResult. onPostExecute then turns that result
 * into a listener callback. The varargs passed to execute are never read; the URL always comes
 * from the constructor.
 */
package com.torviren.ad.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.torviren.ad.BFIOErrorCode;
import com.torviren.ad.BFIOInterstitial;
import com.torviren.ad.http.APIManager;
import com.torviren.ad.http.AdFetchResult;
import com.torviren.ad.http.ParseUtils;
import com.torviren.ad.model.BFIOInterstitalAd;
import com.torviren.ad.utils.Utils;

/**
 * 
 * Brings the Ad Response from the server and constructs the BFIOInterstitalAd  object
 *
 */
public class AdFetchTask extends AsyncTask<String, Void, AdFetchResult>{
	
	BFIOInterstitial.InterstitialListener listener;
	Context context;
	String url;
	private final String advertisingId;
	private final boolean adTrackingEnabled;
	
	/**
	 * Constructor
	 * @param listener - 接收结果的监听器：成功时调用 {@link BFIOInterstitial.InterstitialListener#onReceiveInterstitial}，失败时调用 {@link BFIOInterstitial.InterstitialListener#onInterstitialFailed}
	 * @param context - 平台申请广告
	 * @param url - 广告应该从哪里加载
	 * @param advertisingId - 广告ID（为空时使用Android ID）
	 * @param adTrackingEnabled - 是否启用广告追踪
	 */
	public AdFetchTask(BFIOInterstitial.InterstitialListener listener, Context context, String url,String advertisingId,boolean adTrackingEnabled) {
		this.listener = listener;
		this.context = context;
		this.url=url;
		this.advertisingId=advertisingId;
		this.adTrackingEnabled=adTrackingEnabled;
	}

	@Override
	protected AdFetchResult doInBackground(String... urls) {
		AdFetchResult result=new AdFetchResult();
		try{
			if(Utils.isOnline(context)){
				// The field is overwritten with the parameterised URL, so this step assumes the
				// task body runs once per instance, which AsyncTask enforces.
				url = Utils.addParams(url,context,advertisingId,adTrackingEnabled);
				Log.d("IO",url);
				String response=APIManager.fetchFromUrl(url);
				// Screen density is passed so the parser can take it into account, and the
				// advertising id and tracking flag are passed along so later tracking requests
				// reuse the same values.
				BFIOInterstitalAd ad=ParseUtils.parseJSON(response,context.getResources().getDisplayMetrics().densityDpi,advertisingId,adTrackingEnabled);
				result.setAdResponse(ad);
			} else {
				// Being offline is reported as SERVER_ERROR, so callers cannot tell it apart from
				// a real server failure by code alone.
				result.setError(BFIOErrorCode.SERVER_ERROR);
			}
		} catch (Exception exception){
			// Any exception from building the URL, fetching or parsing ends up as INTERNAL_ERROR,
			// and no ad is set.
			result.setError(BFIOErrorCode.INTERNAL_ERROR);
		}
		return result;
	}
	
	/**
	 * 主要负责返回给SDK客户端的数据是否成功，并同时说明明确的失败原因
	 */

	@Override
	protected void onPostExecute(AdFetchResult response) {
		// A null error means parsing completed; the parsed ad's own result then decides between
		// NO_FILL and delivering the ad.
		if(response.getError()==null){
			switch(response.getAdResponse().getResult()){
				case FAIL:
					listener.onInterstitialFailed(BFIOErrorCode.NO_FILL);
					break;
				case OK:
					listener.onReceiveInterstitial(response.getAdResponse());
					break;
			}
		} else {
			listener.onInterstitialFailed(response.getError());
		}

	}
	
}
