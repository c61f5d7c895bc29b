/*
 * Sends the tracking URLs of a parsed ad for a single event type, off the UI thread. The
 * constructor reads the advertising id and tracking flag from the ad, so the ad must be non-null
 * when the task is built. doInBackground picks the URL list that matches the event type and
 * appends device parameters to each URL with Utils.addParams. Each URL is then sent with
 * APIManager.fetchFromUrlFireNForget. An exception anywhere stops the loop and is only logged, so
 * any URLs left in that list are not sent.
 */
package com.torviren.ad.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.torviren.ad.http.APIManager;
import com.torviren.ad.model.BFIOInterstitalAd;
import com.torviren.ad.model.InteractiveElement;
import com.torviren.ad.utils.Utils;

/**
 * 
 * Tracking task to tracking all tracking URI of the VAST response
 *
 */
public class TrackingTask extends AsyncTask<String, Void, Void>{
	
	
	/**保存VAST响应对象*/
	BFIOInterstitalAd ad;
	/**定义追踪项目类型*/
	public enum TrackingType{
		/**
		 * Each constant selects one URL list on the ad. The exception is actionClick, which reads
		 * the tracking list of the interactive element instead.
		 */
		clickThrough,
		clickTracking,
		impression,
		start,
		firstQuartile,
		midPoint,
		thirdQuartile,
		complete,
		actionClick
	}
	
	
	/**定义追踪项目类型*/
	TrackingType trackingType;
	/**定义平台*/
	Context context;
	/**定义互动元素*/
	InteractiveElement element;
	/**
	 * These values are copied from the ad at construction, and the same pair is appended to every
	 * URL this task sends.
	 */
	private final String advertisingId;
	private final boolean adTrackingEnabled;
	
	/**
	 * Constructor
	 * @param ad - VAST对象
	 * @param trackingType - Type of tracking url
	 * @param element - Interactive Element (only required for Action click event)
	 * @param context - Platform on which the tracking event are to be tracked
	 */
	public TrackingTask(BFIOInterstitalAd ad, TrackingType trackingType, InteractiveElement element, Context context){
		this.ad = ad;
		this.trackingType = trackingType;
		this.element = element;
		this.context = context;
		// Calling this dereferences ad, so passing a null ad fails here with a
		// NullPointerException rather than reaching the null check in doInBackground.
		this.advertisingId = ad.getAdvertisingId();
		this.adTrackingEnabled = ad.isAdTrackingEnabled();
	}
	
	/**
	 * Constructor
	 * @param ad - VAST对象
	 * @param trackingType - Type of tracking url
	 * @param context - Platform on which the tracking event are to be tracked
	 */
	public TrackingTask(BFIOInterstitalAd ad, TrackingType trackingType, Context context){
		// The element is null here, so an actionClick task built with this constructor sends
		// nothing.
		this(ad,trackingType,null,context);
	}

	@Override
	protected Void doInBackground(String... urls) {
		try{

			// With no ad, the task does nothing and returns null.
			if(ad!=null){
				// Switching on a null trackingType throws a NullPointerException; the catch below
				// handles it, and only a log line results.
				switch(trackingType){
					case clickThrough:
						Log.d("TrackingTask", TrackingType.clickThrough.toString());
						for(String url : ad.getClickThrough()){
							// addParams always starts with "&", so each stored URL is expected to
							// carry a query string already. The requests run one after another in
							// list order.
							APIManager.fetchFromUrlFireNForget(Utils.addParams(url, context,advertisingId,adTrackingEnabled));
						}
						break;

					case clickTracking:
						Log.d("TrackingTask", TrackingType.clickTracking.toString());
						for(String url : ad.getClickTracking()){
							APIManager.fetchFromUrlFireNForget(Utils.addParams(url, context,advertisingId,adTrackingEnabled));
						}
						break;
						
					case impression:
						Log.d("TrackingTask", TrackingType.impression.toString());
						for(String url : ad.getImpression()){
							APIManager.fetchFromUrlFireNForget(Utils.addParams(url, context,advertisingId,adTrackingEnabled));
						}
						break;
	
					case start:
						Log.d("TrackingTask", TrackingType.start.toString());
						for(String url : ad.getStart()){
							APIManager.fetchFromUrlFireNForget(Utils.addParams(url, context,advertisingId,adTrackingEnabled));
						}
						break;
						
					case firstQuartile:
						Log.d("TrackingTask", TrackingType.firstQuartile.toString());
						for(String url : ad.getFirstQuartile()){
							APIManager.fetchFromUrlFireNForget(Utils.addParams(url, context,advertisingId,adTrackingEnabled));
						}
						break;
						
					case midPoint:
						Log.d("TrackingTask", TrackingType.midPoint.toString());
						for(String url : ad.getMidPoint()){
							APIManager.fetchFromUrlFireNForget(Utils.addParams(url, context,advertisingId,adTrackingEnabled));
						}
						break;
						
					case thirdQuartile:
						Log.d("TrackingTask", TrackingType.thirdQuartile.toString());
						for(String url : ad.getThirdQuartile()){
							APIManager.fetchFromUrlFireNForget(Utils.addParams(url, context,advertisingId,adTrackingEnabled));
						}
						break;
						
					case complete:
						Log.d("TrackingTask", TrackingType.complete.toString());
						for(String url : ad.getComplete()){
							APIManager.fetchFromUrlFireNForget(Utils.addParams(url, context,advertisingId,adTrackingEnabled));
						}
						break;
					case actionClick:
						Log.d("TrackingTask", TrackingType.actionClick.toString());
						// The element is optional for the other types, but actionClick sends
						// requests only when an element was supplied.
						if(element!=null){
							for(String url : element.getTracking()){
								APIManager.fetchFromUrlFireNForget(Utils.addParams(url, context,advertisingId,adTrackingEnabled));
							}
						}
						break;
				}
			}

		} catch(Exception e){
			Log.d("TrackingTask", "Failed");
		}

		return null;
	}
}
