/*
 * Serializable image background of a given width, height and source; only the source can be read
 * back.
 */
package com.torviren.ad.model;

import java.io.Serializable;

public class Background implements Serializable {

	private static final long serialVersionUID = 1L;

	private int w;
	private int h;
	private String src;

	public Background(int w, int h, String src) {
		this.w = w;
		this.h = h;
		this.src = src;
	}

	public String getSrc() {
		return src;
	}
}
