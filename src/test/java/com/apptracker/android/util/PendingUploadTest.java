package com.apptracker.android.util;

import static com.apptracker.android.LocalServer.idleUntil;
import static org.junit.Assert.assertTrue;

import com.apptracker.android.network.EventTracker;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PendingUploadTest {

	@Test
	public void eventsThatAreNotSentAreKeptForLater() throws Exception {
		// the blank separator leaves every pending event without an address, so none is sent
		ArrayList events = new ArrayList(Arrays.asList("first", "second"));

		assertTrue(EventTracker.uploadEvents(RuntimeEnvironment.getApplication(), null, events, "", true, null));
		idleUntil(() -> ErrorReporter.pendingEvents.size() == 2);

		assertTrue(ErrorReporter.pendingEvents.containsAll(events));
	}
}
