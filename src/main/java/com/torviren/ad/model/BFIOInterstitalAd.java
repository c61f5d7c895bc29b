/*
 * Holds one parsed interstitial ad: its result and timing, media and tracking URL lists, optional
 * interactive elements with portrait and landscape backgrounds, and the advertising id with its
 * tracking flag. The three-value constructor is for ads that will not play and leaves every list
 * empty. The full constructor takes its lists from the parser. Interactive data is added
 * afterwards through setters and the mutable element list.
 */
package com.torviren.ad.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BFIOInterstitalAd implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * FAIL is also the fallback when a response has no recognised result.
	 */
	public static enum  ResultType {FAIL, OK};

	/**
	 * Lists start empty, so an ad built by the three-value constructor returns empty lists from
	 * its getters, never null.
	 */
	private List<String> mediaFiles = new ArrayList<String>();
	private List<String> impression = new ArrayList<String>();
	private List<String> clickThrough =new ArrayList<String>();
	private List<String> clickTracking =new ArrayList<String>();
	
	private List<String> start =new ArrayList<String>();
	private List<String> firstQuartile =new ArrayList<String>();
	private List<String> midPoint =new ArrayList<String>();
	private List<String> thirdQuartile =new ArrayList<String>();
	private List<String> complete =new ArrayList<String>();
	
	private ResultType result;
	private int duration;
	/**
	 * Close delay taken from CloseDelay, or 5 when the response lacks it.
	 */
	private int delay;
	
	//interactive
	private boolean isInteractive;
	private List<InteractiveElement> interactiveElements = new ArrayList<InteractiveElement>();
	private Background backgroundPortrait;
	private Background backgroundLandscape;
	/**
	 * Neither constructor sets this, so it stays false until setEnableClose is called.
	 */
	private boolean enableClose;
	

	private String advertisingId;
	private boolean adTrackingEnabled;

	/**
	 * Leaves advertisingId null and adTrackingEnabled false.
	 */
	public BFIOInterstitalAd(ResultType result, int duration , int delay) {
		this.result = result;
		this.duration = duration;
		this.delay = delay;
	}
	
	
	// regular ad
	public BFIOInterstitalAd(
			ResultType result, 
			int duration, 
			int delay,
			List<String> mediaFiles,
			List<String> impression, 
			List<String> clickThrough, 
			List<String> clickTracking, 
			List<String> start,
			List<String> firstQuartile, 
			List<String> midPoint, 
			List<String> thirdQuartile, 
			List<String> complete, 		
			String advertisingId,
			boolean adTrackingEnabled		
			) {
		
		this.result = result;
		this.delay = delay;
		this.duration = duration;
		// The list objects passed in are kept, not copied, so changes made through a getter show
		// in the caller's list too.
		this.mediaFiles = mediaFiles;
		this.impression = impression;
		this.clickThrough = clickThrough;
		this.clickTracking = clickTracking;
		this.start = start;
		this.firstQuartile = firstQuartile;
		this.midPoint = midPoint;
		this.thirdQuartile = thirdQuartile;
		this.complete = complete;
		this.adTrackingEnabled = adTrackingEnabled;
		this.advertisingId = advertisingId;	
	
	}

	public List<String> getMediaFiles() {
		return mediaFiles;
	}
	public List<String> getClickThrough() {
		return clickThrough;
	}
	public List<String> getClickTracking() {
		return clickTracking;
	}
	public List<String> getStart() {
		return start;
	}
	public List<String> getFirstQuartile() {
		return firstQuartile;
	}
	public List<String> getMidPoint() {
		return midPoint;
	}
	public List<String> getThirdQuartile() {
		return thirdQuartile;
	}
	public List<String> getComplete() {
		return complete;
	}
	public ResultType getResult() {
		return result;
	}
	public int getDuration() {
		return duration;
	}
	public List<String> getImpression() {
		return impression;
	}
	public int getDelay() {
		return delay;
	}

	public boolean isInteractive() {
		return isInteractive;
	}

	public void setInteractive(boolean isInteractive) {
		this.isInteractive = isInteractive;
	}

	/**
	 * The live list is returned; the parser adds elements through it and clears it when
	 * interactive parsing fails.
	 */
	public List<InteractiveElement> getInteractiveElements() {
		return interactiveElements;
	}

	public Background getBackgroundPortrait() {
		return backgroundPortrait;
	}

	public void setBackgroundPortrait(Background backgroundPortrait) {
		this.backgroundPortrait = backgroundPortrait;
	}

	public Background getBackgroundLandscape() {
		return backgroundLandscape;
	}

	public void setBackgroundLandscape(Background backgroundLandscape) {
		this.backgroundLandscape = backgroundLandscape;
	}

	public boolean isEnableClose() {
		return enableClose;
	}

	public void setEnableClose(boolean enableClose) {
		this.enableClose = enableClose;
	}

	public String getAdvertisingId() {
		return advertisingId;
	}

	public boolean isAdTrackingEnabled() {
		return adTrackingEnabled;
	}
	
	
}
