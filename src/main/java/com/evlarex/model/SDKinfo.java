/*
 * SDK configuration returned inside SDKResponse: design scheme, publisher and embed ids, and ad
 * settings.
 */
package com.evlarex.model;

public class SDKinfo {

	private SDKDesign design_schema;

	private String publisher_id;

	private String embed_id;

	/**
	 * Typed as AdClientResponse, so it also carries the inherited status, error details and
	 * completion time fields.
	 */
	private AdClientResponse ads_settings;

	public SDKDesign getDesign_schema() {
		return design_schema;
	}

	public void setDesign_schema(SDKDesign design_schema) {
		this.design_schema = design_schema;
	}

	public String getPublisher_id() {
		return publisher_id;
	}

	public void setPublisher_id(String publisher_id) {
		this.publisher_id = publisher_id;
	}

	public String getEmbed_id() {
		return embed_id;
	}

	public void setEmbed_id(String embed_id) {
		this.embed_id = embed_id;
	}

	public AdClientResponse getAds_settings() {
		return ads_settings;
	}

	public void setAds_settings(AdClientResponse ads_settings) {
		this.ads_settings = ads_settings;
	}
}
