package com.apptracker.android.webview;

import android.content.Context;
import android.media.MediaPlayer;
import android.widget.VideoView;

import com.apptracker.android.device.AppLogger;
import com.apptracker.android.module.AdConfig;

/**
 * SkippableVideoView class for Video View player
 *
 */

public class SkippableVideoView extends VideoView {

	/**
	 * to track last paused position
	 */
	int lastPausedPosition;
	
	/**
	 * Media Player
	 */
	protected MediaPlayer mediaPlayer;

	/**
	 * skipAllowTime for video skip, taken from the ad configuration
	 */
	int skipAllowTime;

	/**
	 * ready, flag used to indicate if the media player ready state
	 */
	boolean ready = true;

	/**
	 * Video Autoplay start control
	 */
	boolean autoPlayed = false;

	public SkippableVideoView(Context context, AdConfig adConfig) {
		super(context);
		lastPausedPosition = 0;
		skipAllowTime = adConfig.getSkipAllowTime();

	}

	/**
	 * Resumes video from last played position
	 */
	public void resumeFromLastPosition() {
		seekTo(lastPausedPosition);
		start();
	}

	/**
	 * Pauses the video and saves last played position
	 */
	public void savePositionAndPause() {
		lastPausedPosition = getCurrentPosition();
		pause();
	}

	public int getLastPausedPosition() {
		return lastPausedPosition;
	}

	public MediaPlayer getMediaPlayer() {
		return mediaPlayer;
	}

	public int getSkipAllowTime() {
		return skipAllowTime;
	}

	/**
	 * onLayout: keeps the surface size in sync with the laid-out view
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		getHolder().setSizeFromLayout();

	}
 
	public void setLastPausedPosition(int pausedPosition) {
		lastPausedPosition = pausedPosition;
	}

	public void setMediaPlayer(MediaPlayer mediaPlayer) {
		this.mediaPlayer = mediaPlayer;
	}

	@Override
	public void start() {
		super.start();
		AppLogger.debugPrefixed("", LabelStrings.decode(""));
		autoPlayed = false;
	}
	

}
