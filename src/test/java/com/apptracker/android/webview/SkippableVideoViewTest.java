package com.apptracker.android.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.apptracker.android.module.AdConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SkippableVideoViewTest {

	@Test
	public void pausingAndResumingComesBackToTheSavedPosition() {
		SkippableVideoView video = new SkippableVideoView(RuntimeEnvironment.getApplication(), new AdConfig(5));
		video.seekTo(1500);
		video.savePositionAndPause();
		video.seekTo(0);

		video.resumeFromLastPosition();

		assertEquals(5, video.getSkipAllowTime());
		assertEquals(1500, video.getCurrentPosition());
		assertTrue(video.isPlaying());
	}
}
