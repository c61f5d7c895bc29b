/*
 * Read-only category: an Integer id that may be null, a title and one Video.
 */
package com.evlarex.model;

public class Category {

	private Integer id;

	private String title;

	private Video lastVideo;

	public Integer getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public Video getLastVideo() {
		return lastVideo;
	}

}
