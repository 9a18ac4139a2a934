package com.apptracker.android.network;

import static com.apptracker.android.LocalServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.apptracker.android.LocalServer;
import com.apptracker.android.callback.Callback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventTrackerTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final List<String> answers = new ArrayList<>();
	private final Callback callback = answers::add;

	@Test
	public void submitArraySendsTheEventsAndHandsOnTheAnswer() throws Exception {
		LocalServer server = new LocalServer("accepted");
		JSONArray events = new JSONArray().put(new JSONObject().put("id", 1)).put(new JSONObject().put("id", 2));

		EventTracker.submitArray(context, server.url(), events, callback);
		idleUntil(() -> answers.size() == 1);
		server.stop();

		assertEquals(events.toString(), new JSONArray(server.requests.get(0)).toString());
		assertEquals("accepted", answers.get(0));
	}

	@Test
	public void anUnreachableHostGivesTheCallbackNull() throws Exception {
		LocalServer server = new LocalServer("");
		server.stop();

		EventTracker.submitBatch(context, server.url(), new JSONArray(), callback);
		idleUntil(() -> answers.size() == 1);

		assertEquals(1, answers.size());
		assertNull(answers.get(0));
	}

	@Test
	public void onlyTheThirdEventStartsAConditionalRequest() throws Exception {
		assertFalse(EventTracker.trackConditional(context, EventType.FIRST, "", "", "", false, "", callback));
		assertTrue(EventTracker.trackConditional(context, EventType.THIRD, "", "", "", false, "", callback));
		idleUntil(() -> answers.size() == 1);

		// it names no URL, so its listener gets no answer
		assertEquals(1, answers.size());
		assertNull(answers.get(0));
	}
}
