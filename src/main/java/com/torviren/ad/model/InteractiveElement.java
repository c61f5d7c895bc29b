/*
 * Serializable holder for one interactive ad element, with a type, text, action and icon urls, and
 * a list of tracking strings, each read and written through a plain getter and setter.
 */
package com.torviren.ad.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class InteractiveElement implements Serializable {

	private static final long serialVersionUID = 1L;

	private String type;
	private String text;
	private String actionUrl;
	private String iconUrl;
	/**
	 * Starts as an empty list, so getTracking is non-null until setTracking passes null; the
	 * getter returns this same list, so a caller's edits change the element.
	 */
	private List<String> tracking = new ArrayList<String>();

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getActionUrl() {
		return actionUrl;
	}

	public void setActionUrl(String actionUrl) {
		this.actionUrl = actionUrl;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public List<String> getTracking() {
		return tracking;
	}

	public void setTracking(List<String> tracking) {
		this.tracking = tracking;
	}
}
