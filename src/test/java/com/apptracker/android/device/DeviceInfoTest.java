package com.apptracker.android.device;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

	@Test
	@Config(qualifiers = "large")
	public void aLargeScreenIsLarge() {
		assertTrue(DeviceInfo.isLargeScreen(RuntimeEnvironment.getApplication()));
	}

	@Test
	@Config(qualifiers = "normal")
	public void aNormalScreenIsNotLarge() {
		assertFalse(DeviceInfo.isLargeScreen(RuntimeEnvironment.getApplication()));
	}
}
