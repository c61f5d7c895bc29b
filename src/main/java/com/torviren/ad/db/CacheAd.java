/*
 * Mutable record of a cached ad: id, url, video bytes and a creation date held as text; the byte
 * array passes in and out by the same reference.
 */
package com.torviren.ad.db;

public class CacheAd {

	private long id;
	private String url;
	private byte[] videoData;
	private String createDate;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public byte[] getVideoData() {
		return videoData;
	}

	public void setVideoData(byte[] videoData) {
		this.videoData = videoData;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
}
