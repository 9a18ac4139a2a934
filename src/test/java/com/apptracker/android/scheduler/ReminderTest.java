package com.apptracker.android.scheduler;

import static com.apptracker.android.LocalServer.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.apptracker.android.LocalServer;
import com.apptracker.android.network.JsonFetchTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void aBroadcastToTheReceiverStartsTheService() {
		app.sendBroadcast(new Intent(app, ReminderReceiver.class));
		shadowOf(Looper.getMainLooper()).idle();

		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(ReminderService.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void parseConfigReadsScheduleAndContent() throws Exception {
		// every key is blank, so schedule and content are one object
		ReminderConfig rc = NotificationScheduler.parseConfig(new JSONObject("{\"\": {\"\": 30}}"));

		assertEquals(30, rc.delaySeconds);
		assertEquals("30", rc.title);
		assertEquals("30", rc.message);
		assertNull(NotificationScheduler.parseConfig(new JSONObject("{}")));
		assertNull(NotificationScheduler.parseConfig(null));
	}

	@Test
	public void jsonFetchTaskHandsTheParsedConfigToTheScheduler() throws Exception {
		LocalServer server = new LocalServer("{\"\": {\"\": 30}}");
		RecordingScheduler scheduler = new RecordingScheduler();

		new JsonFetchTask(scheduler, app, server.url()).execute("");
		idleUntil(() -> scheduler.configs.size() == 1);
		server.stop();
		new JsonFetchTask(scheduler, app, server.url()).execute("");
		idleUntil(() -> scheduler.configs.size() == 2);

		assertEquals(30, scheduler.configs.get(0).getJSONObject("").getInt(""));
		// the server is gone: the scheduler gets null, and backs off
		assertNull(scheduler.configs.get(1));
		assertEquals(2, scheduler.ran);
	}

	private class RecordingScheduler extends NotificationScheduler {
		final List<JSONObject> configs = new ArrayList<>();
		int ran = 0;

		RecordingScheduler() {
			super(app);
		}

		@Override
		public void setConfig(JSONObject config) {
			configs.add(config);
			super.setConfig(config);
		}

		@Override
		public void runScheduled() {
			ran++;
			super.runScheduled();
		}
	}
}
