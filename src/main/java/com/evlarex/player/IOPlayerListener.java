/*
 * Callback interface with a single method, startVideoPlay, which takes a VideoPlayError.
 */
package com.evlarex.player;

public interface IOPlayerListener {

	public void startVideoPlay(VideoPlayError videoPlayError);

}
