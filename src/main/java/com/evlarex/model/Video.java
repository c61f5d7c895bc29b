/*
 * Holds the data of one video as plain fields behind getters and setters, with no logic or checks
 * of its own. The constructor fills eleven fields. The category list can be set afterwards. The
 * remaining fields, from guid through the three stream fields, have no setter and are never
 * assigned in this class. So on a newly constructed object they read as null, false or 0.
 */
package com.evlarex.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class Video implements Serializable {

	private String id;
	private String globalId;
	private String nice_title;
	private String title;
	private String description;
	private String thumb;
	private String thumb_90;
	private String friendlydate;
	private String item_url;
	private String selected_thumb_url_320x240;
    /**
     * Boxed, so it can be null, unlike the int duration, which reads as 0 until assigned; nothing
     * here ties the two values together.
     */
    private Integer seconds;
    /**
     * The setter stores the caller's list and the getter hands back that same list, so changes
     * made through either reference show in this object.
     */
    private List<Integer> category;
    private String guid;
    private String feed;
    private String provider;
    private boolean geo_restricted;
    private int duration;
    private String pubDate;
    /**
     * Returned as the stored map itself, not a copy; it is null on any object built by the
     * constructor.
     */
    private Map<String, String> thumbnails;
    private String stream_240p;
    private String stream_480p;
    private String stream_720p;
    
	
	public List<Integer> getCategory() {
		return category;
	}

	public void setCategory(List<Integer> category) {
		this.category = category;
	}

	/**
	 * The three stream getters are named by resolution and each returns the matching stream_
	 * field; none of them has a setter.
	 */
	public String get240p() {
		return stream_240p;
	}

	public String get480p() {
		return stream_480p;
	}

	public String get720p() {
		return stream_720p;
	}

	public String getGuid() {
		return guid;
	}

	public String getFeed() {
		return feed;
	}

	public String getProvider() {
		return provider;
	}

	public boolean isGeo_restricted() {
		return geo_restricted;
	}

	public int getDuration() {
		return duration;
	}

	public String getPubDate() {
		return pubDate;
	}

	public Map<String, String> getThumbnails() {
		return thumbnails;
	}

	public Integer getSeconds() {
		return seconds;
	}

	public void setSeconds(Integer seconds) {
		this.seconds = seconds;
	}

	public String getGlobalId() {
		return globalId;
	}

	public void setGlobalId(String globalId) {
		this.globalId = globalId;
	}

	public String getNice_title() {
		return nice_title;
	}

	public void setNice_title(String nice_title) {
		this.nice_title = nice_title;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getThumb() {
		return thumb;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public String getThumb_90() {
		return thumb_90;
	}

	public void setThumb_90(String thumb_90) {
		this.thumb_90 = thumb_90;
	}

	public String getFriendlydate() {
		return friendlydate;
	}

	public void setFriendlydate(String friendlydate) {
		this.friendlydate = friendlydate;
	}

	public String getItem_url() {
		return item_url;
	}

	public void setItem_url(String item_url) {
		this.item_url = item_url;
	}

	public String getSelected_thumb_url_320x240() {
		return selected_thumb_url_320x240;
	}

	public void setSelected_thumb_url_320x240(String selected_thumb_url_320x240) {
		this.selected_thumb_url_320x240 = selected_thumb_url_320x240;
	}

	/**
	 * Takes every value as given, with no null or format checks, and leaves the fields missing
	 * from its parameter list at their defaults.
	 */
	public Video(String id, String globalId, String nice_title, String title,
			String description, String thumb, String thumb_90,
			String friendlydate, String item_url,
			String selected_thumb_url_320x240, Integer seconds) {
		super();
		this.id = id;
		this.globalId = globalId;
		this.nice_title = nice_title;
		this.title = title;
		this.description = description;
		this.thumb = thumb;
		this.thumb_90 = thumb_90;
		this.friendlydate = friendlydate;
		this.item_url = item_url;
		this.selected_thumb_url_320x240 = selected_thumb_url_320x240;
		this.seconds = seconds;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	

}
