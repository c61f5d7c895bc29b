/*
 * Carries the outcome of an ad request as an error code, an ad, or both; adResponse stays null
 * until it is set.
 */
package com.torviren.ad.http;

import com.torviren.ad.BFIOErrorCode;
import com.torviren.ad.model.BFIOInterstitalAd;

public class AdFetchResult {
	
	BFIOErrorCode error;
	BFIOInterstitalAd adResponse = null;
	
	public BFIOErrorCode getError() {
		return error;
	}
	public void setError(BFIOErrorCode error) {
		this.error = error;
	}
	public BFIOInterstitalAd getAdResponse() {
		return adResponse;
	}
	public void setAdResponse(BFIOInterstitalAd adResponse) {
		this.adResponse = adResponse;
	}

}
