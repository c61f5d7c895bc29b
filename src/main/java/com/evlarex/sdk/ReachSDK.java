/*
 * Keeps one shared SDK state per process. loadConfig fetches a tracking id and the publisher's SDK
 * data through BFMAPIManager, turns the design schema into ui and keeps the ad settings in
 * adConfig. showPreRollAD reads a counter in private SharedPreferences to decide whether this call
 * returns the pre-roll. Call order matters: until loadConfig runs, adConfig and ui stay null, no
 * pre-roll is returned, and the tracking URLs contain the text "null" for the missing ids.
 */
package com.evlarex.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.evlarex.api.BFMAPIManager;
import com.evlarex.model.AdClientResponse;
import com.evlarex.model.AdPreRoll;
import com.evlarex.model.CategoryResponse;
import com.evlarex.model.SDKDesign;
import com.evlarex.model.SDKResponse;
import com.evlarex.model.Status;
import com.evlarex.model.VideoListResponse;
import com.evlarex.player.ReachTrackingTask;

public class ReachSDK {
	public static final String TAG = "ReachSDK-BFM";
	public static Boolean LOGGING_DEBUG=true;
	private String embeded;
	private String bundleName;
	private AdClientResponse adConfig;

	private static ReachSDK instance;
	private String tracking_id;
	private SDKDesign ui;
	private SDKResponse sdk;
	
	private static String PREF_USER_SDK = "User_2.0_Prefs";

	private SharedPreferences userPref;

	/**
	 * The first Context passed in creates the instance and fixes which preferences file it uses;
	 * later calls return that instance and ignore their argument.
	 */
	public static ReachSDK getInstance(Context context){
		if(instance!=null){ 
			return instance;
		}else{
			instance=new ReachSDK(context);
			return instance;
		}
	}

	public ReachSDK(Context context){
		this.userPref=context.getSharedPreferences(PREF_USER_SDK, Context.MODE_PRIVATE);
		// A failure to read the package name is swallowed, which leaves bundleName null and puts
		// "bid=null" into the tracking URLs.
		try {
			this.bundleName=context.getPackageName();
		} catch (Exception e) {
		}
	}

	public AdClientResponse getAdConfig() {
		return adConfig;
	}

	public void setAdConfig(AdClientResponse adConfig) {
		this.adConfig = adConfig;
	}
	
	public void loadConfig(String pubId){
		this.embeded=pubId;
			
		this.tracking_id=BFMAPIManager.getInstance().getTrackingId(embeded,bundleName);

		// load sdk
		sdk=BFMAPIManager.getInstance().loadSdkData(pubId);
		// If the response or its result is null, ui and adConfig keep their earlier values, so a
		// failed reload does not clear a previous configuration.
		if(sdk != null && sdk.getResult() != null){
			loadSDKColor(sdk.getResult().getDesign_schema());
			this.adConfig=sdk.getResult().getAds_settings();	
		}
	}


	
	private void loadSDKColor(SDKDesign sdkDesign) {
		// ui is replaced on every call, and each colour gets a leading "#", so a schema value
		// "ffffff" is stored as "#ffffff"; corner radius and list opacity are copied unchanged.
		ui=new SDKDesign();
		if(sdkDesign != null){
			ui.setHeader_background("#"+sdkDesign.getHeader_background());
			ui.setHeader_text("#"+sdkDesign.getHeader_text());
			ui.setMenu_background("#"+sdkDesign.getMenu_background());
			ui.setMenu_channel_text("#"+sdkDesign.getMenu_channel_text());
			ui.setMenu_corner_redius(sdkDesign.getMenu_corner_redius());
			ui.setVideo_detail_background("#"+sdkDesign.getVideo_detail_background());
			ui.setVideo_detail_link("#"+sdkDesign.getVideo_detail_link());
			ui.setVideo_detail_tab("#"+sdkDesign.getVideo_detail_tab());
			ui.setVideo_detail_tab_selected("#"+sdkDesign.getVideo_detail_tab_selected());
			ui.setVideo_detail_tab_text("#"+sdkDesign.getVideo_detail_tab_text());
			ui.setVideo_detail_text("#"+sdkDesign.getVideo_detail_text());
			ui.setVideo_list_background("#"+sdkDesign.getVideo_list_background());
			ui.setVideo_list_opacity(sdkDesign.getVideo_list_opacity());
			ui.setVideo_list_text("#"+sdkDesign.getVideo_list_text());
		}else{
			ui.setHeader_background("#"+"20d696");
			ui.setHeader_text("#"+"9400D3");
			ui.setMenu_background("#"+"992828");
			ui.setMenu_channel_text("#"+"bae2e3");
			ui.setMenu_corner_redius(15);
			ui.setVideo_detail_background("#"+"20d696");
			ui.setVideo_detail_link("#"+"9400D3");
			ui.setVideo_detail_tab("#"+"e812a1");
			ui.setVideo_detail_tab_selected("#"+"d6b915");
			ui.setVideo_detail_tab_text("#"+"9400D3");
			ui.setVideo_detail_text("#"+"9400D3");
			ui.setVideo_list_background("#"+"20d696");
			ui.setVideo_list_opacity(78);
			ui.setVideo_list_text("#"+"9400D3");
		}

	}
	
	public AdPreRoll showPreRollAD() {
		AdPreRoll adPreRoll = null;
		// ad display logic	
		if(adConfig!=null&&adConfig.getAdStatus()==Status.ENABLED&&adConfig.getPreRoll()!=null
				&&adConfig.getPreRoll().getStatus()==Status.ENABLED){

			String io_adId=adConfig.getPreRoll().getAppId();
			String io_adunitId=adConfig.getPreRoll().getId();
			int frequncy=adConfig.getPreRoll().getFrequency();

			// When either id is missing, the counter is left untouched and null is returned.
			if(io_adId!=null&&io_adunitId!=null){
				// The counter reads 0 when the key is absent. With frequency 3, the first three
				// calls store 1, 2 and 3 and return no ad. The fourth call finds 3 >= 3, resets
				// the counter to 1 and returns the ad, and from then on every third call does. A
				// frequency of 0 or less returns the ad on every call.
				int rowCount=userPref.getInt("AD-PREROLL",0);
				if(rowCount>=frequncy){
					
					// reset to 1 and return ad intance
					SharedPreferences.Editor editor = userPref.edit();
			    	editor.putInt("AD-PREROLL", 1);
			    	editor.commit();
			    	
			    	adPreRoll=adConfig.getPreRoll();
				}else{
					// update to sum+1
					rowCount++;
					SharedPreferences.Editor editor = userPref.edit();
			    	editor.putInt("AD-PREROLL", rowCount);
			    	editor.commit();
				}

			}
		}

		return adPreRoll;
	}
	
	public CategoryResponse getCategoryList(String pubId){
		return BFMAPIManager.getInstance().getCategoryList(pubId);
	}
	
	public VideoListResponse getCategory(String pubId,Integer catId,Integer index,Integer limit){
		return BFMAPIManager.getInstance().getCategory(pubId,catId, index, limit);
	}

	public SDKDesign getUi() {
		return ui;
	}

	public void setUi(SDKDesign ui) {
		this.ui = ui;
	}
	
	// tracking
	public  String getPlayerTrackingUrl(String content_id,ReachTrackingTask.ReachTrackingType trackingType,Integer category_id){
		String url=null;
            // Only the ps and pc types build a URL, with event=1 and event=2; any other type
            // returns null. The base is the reach.tracking system property when it is set, and
            // each value, including a null category id, is concatenated directly into the query.
            switch(trackingType){
            case ps:
               url= System.getProperty("reach.tracking", "http://tracking.example")+"/2/contentTrack?cid="+content_id+"&ctid="+category_id+"&event=1"+"&p=SDK_ANDROID&pid="+embeded+"&bid="+bundleName;
                break;
                
            case pc:
                url = System.getProperty("reach.tracking", "http://tracking.example")+"/2/contentTrack?cid="+content_id+"&ctid="+category_id+"&event=2"+"&p=SDK_ANDROID&pid="+embeded+"&bid="+bundleName;
                break;
            }
            return url;
	}
	
	public  String getSDKTrackUrl(){
		// Unlike the player URL, this one carries the tracking id from loadConfig and uses the
		// /1/track path with event=pl.
		String url=System.getProperty("reach.tracking", "http://tracking.example")+"/1/track?event=pl&p=SDK_ANDROID&pid="+embeded+"&tid="+tracking_id+"&bid="+bundleName;
            return url;
	}

}
