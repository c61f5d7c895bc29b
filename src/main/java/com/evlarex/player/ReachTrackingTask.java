/*
 * A background task that sends one tracking request built by ReachSDK. ps and pc share a player
 * tracking URL built from the content id, the type and the category id, while pl uses the SDK
 * tracking URL. The request goes through APIManager.fetchFromUrlFireNForget. Any exception is
 * logged as "Failed" and swallowed.
 */
package com.evlarex.player;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.torviren.ad.http.APIManager;
import com.evlarex.sdk.ReachSDK;

public class ReachTrackingTask extends AsyncTask<String, Void, Void> {

	public enum ReachTrackingType{
		ps, pc,pl
	}//Play start, play complete, player load
	private ReachTrackingType trackingType;
	private String content_id;
	private Integer category_id;
	Context context;
	
	public ReachTrackingTask(ReachTrackingType trackingType,Context context, String content_id, Integer category_id) {
		this.trackingType=trackingType;
		this.context=context;
		this.content_id=content_id;
		this.category_id=category_id;
	}
	
	
	
	/**
	 * Leaves content_id and category_id null; the pl path reads neither of them.
	 */
	public ReachTrackingTask(ReachTrackingType trackingType,Context context) {
		this.trackingType=trackingType;
		this.context=context;
	}



	@Override
	protected Void doInBackground(String... params) {
		try{
			String trackingUrl;
			switch (trackingType) {
			case ps:
			case pc:
				trackingUrl= ReachSDK.getInstance(context).getPlayerTrackingUrl(content_id, trackingType, category_id);
				APIManager.fetchFromUrlFireNForget(trackingUrl);
			break;
			case pl:
				trackingUrl=ReachSDK.getInstance(context).getSDKTrackUrl();
				APIManager.fetchFromUrlFireNForget(trackingUrl);
			break;
			default:
				break;
			}
			
			
			
		}catch(Exception e){
			Log.d("ReachTrackingTask", "Failed");
		}
		return null;
	}
}
