/*
 * Read-only wrapper holding a list of videos, with a getter only.
 */
package com.evlarex.model;

import java.util.List;

public class VideoResponse {

	private List<Video> videos;

	public List<Video> getVideos() {
		return videos;
	}

}
