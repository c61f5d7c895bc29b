/*
 * Holds the player's design scheme: style strings for the header, menu, video detail and video
 * list areas, plus list opacity and menu corner radius. ReachCategoryActivity reads the header,
 * menu and menu text values and passes them to the Utils setBackgroud and setTextColor helpers.
 */
package com.evlarex.model;

public class SDKDesign {

	/**
	 * ReachCategoryActivity passes this to Utils.setBackgroud for its header bar.
	 */
	private String header_background;

	/**
	 * Passed to Utils.setTextColor for the header's back label, after the label has already been
	 * set to white.
	 */
	private String header_text;

	/**
	 * Used as the background of the category screen's root layout, which sits behind the grid.
	 */
	private String menu_background;

	/**
	 * Applied to each category tile title after its white default, so this value is the last one
	 * set.
	 */
	private String menu_channel_text;

	/**
	 * The video detail and video list fields are plain strings with no validation here, so callers
	 * must check the format before using them.
	 */
	private String video_detail_background;

	private String video_detail_link;

	private String video_detail_tab;

	private String video_detail_tab_selected;

	private String video_detail_tab_text;

	private String video_detail_text;

	private String video_list_background;

	private String video_list_text;

	/**
	 * A boxed Integer, so it is null when no value was set, and unboxing it to int without a null
	 * check throws NullPointerException.
	 */
	private Integer video_list_opacity;

	/**
	 * A boxed Integer like the opacity, and null when unset. The getter and setter keep the same
	 * spelling as the field.
	 */
	private Integer menu_corner_redius;

	public String getHeader_background() {
		return header_background;
	}

	public void setHeader_background(String header_background) {
		this.header_background = header_background;
	}

	public String getHeader_text() {
		return header_text;
	}

	public void setHeader_text(String header_text) {
		this.header_text = header_text;
	}

	public String getMenu_background() {
		return menu_background;
	}

	public void setMenu_background(String menu_background) {
		this.menu_background = menu_background;
	}

	public String getMenu_channel_text() {
		return menu_channel_text;
	}

	public void setMenu_channel_text(String menu_channel_text) {
		this.menu_channel_text = menu_channel_text;
	}

	public String getVideo_detail_background() {
		return video_detail_background;
	}

	public void setVideo_detail_background(String video_detail_background) {
		this.video_detail_background = video_detail_background;
	}

	public String getVideo_detail_link() {
		return video_detail_link;
	}

	public void setVideo_detail_link(String video_detail_link) {
		this.video_detail_link = video_detail_link;
	}

	public String getVideo_detail_tab() {
		return video_detail_tab;
	}

	public void setVideo_detail_tab(String video_detail_tab) {
		this.video_detail_tab = video_detail_tab;
	}

	public String getVideo_detail_tab_selected() {
		return video_detail_tab_selected;
	}

	public void setVideo_detail_tab_selected(String video_detail_tab_selected) {
		this.video_detail_tab_selected = video_detail_tab_selected;
	}

	public String getVideo_detail_tab_text() {
		return video_detail_tab_text;
	}

	public void setVideo_detail_tab_text(String video_detail_tab_text) {
		this.video_detail_tab_text = video_detail_tab_text;
	}

	public String getVideo_detail_text() {
		return video_detail_text;
	}

	public void setVideo_detail_text(String video_detail_text) {
		this.video_detail_text = video_detail_text;
	}

	public String getVideo_list_background() {
		return video_list_background;
	}

	public void setVideo_list_background(String video_list_background) {
		this.video_list_background = video_list_background;
	}

	public String getVideo_list_text() {
		return video_list_text;
	}

	public void setVideo_list_text(String video_list_text) {
		this.video_list_text = video_list_text;
	}

	public Integer getVideo_list_opacity() {
		return video_list_opacity;
	}

	public void setVideo_list_opacity(Integer video_list_opacity) {
		this.video_list_opacity = video_list_opacity;
	}

	public Integer getMenu_corner_redius() {
		return menu_corner_redius;
	}

	public void setMenu_corner_redius(Integer menu_corner_redius) {
		this.menu_corner_redius = menu_corner_redius;
	}

}
