package com.apptracker.android.network;

import android.content.Context;
import android.os.AsyncTask;

import com.apptracker.android.device.AppLogger;
import com.apptracker.android.scheduler.NotificationScheduler;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

/**
 * Fetches the reminder configuration and hands it to the scheduler, null where the fetch or the parse failed
 */
public class JsonFetchTask extends AsyncTask<String, Void, JSONObject> {

	private final NotificationScheduler scheduler;
	private final String url;

	public JsonFetchTask(NotificationScheduler scheduler, Context context, String url){
		this.scheduler = scheduler;
		this.url = url;
	}

	@Override
	protected JSONObject doInBackground(String... params) {
		try {
			return new JSONObject(StringRequestTask.fetch(new HttpGet(url)));
		} catch (Exception e) {
			AppLogger.logStackTrace("", e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(JSONObject config) {
		scheduler.setConfig(config);
		scheduler.runScheduled();
	}
}
