/*
 * Response wrapper whose channel holds a VideoResponse, alongside the inherited status fields.
 */
package com.evlarex.model;

public class VideoListResponse extends GenericResponseClient {

	private VideoResponse channel;

	public VideoResponse getChannel() {
		return channel;
	}

	public void setChannel(VideoResponse channel) {
		this.channel = channel;
	}

}
