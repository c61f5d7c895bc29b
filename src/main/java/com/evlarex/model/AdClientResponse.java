/*
 * Ad settings response holding an enabled or disabled status plus interstitial and pre-roll
 * configurations, on top of the status, error and timing fields it inherits.
 */
package com.evlarex.model;

public class AdClientResponse extends GenericResponseClient {

	private Status adStatus;

	private AdInterstitial interstitial;

	private AdPreRoll preRoll;

	public AdClientResponse() {
		super();
	}

	/**
	 * Stores the three references as given, and any of them may be null.
	 */
	public AdClientResponse(Status adStatus, AdInterstitial interstitial,
			AdPreRoll preRoll) {
		super();
		this.adStatus = adStatus;
		this.interstitial = interstitial;
		this.preRoll = preRoll;
	}

	public AdInterstitial getInterstitial() {
		return interstitial;
	}

	public void setInterstitial(AdInterstitial interstitial) {
		this.interstitial = interstitial;
	}

	public AdPreRoll getPreRoll() {
		return preRoll;
	}

	public void setPreRoll(AdPreRoll preRoll) {
		this.preRoll = preRoll;
	}

	public Status getAdStatus() {
		return adStatus;
	}

	public void setAdStatus(Status adStatus) {
		this.adStatus = adStatus;
	}

}
