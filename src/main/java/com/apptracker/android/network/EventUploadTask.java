package com.apptracker.android.network;

import android.content.Context;

import org.json.JSONArray;

/**
 * Uploads a batch of events, as ArrayTask does
 */
public class EventUploadTask extends ArrayTask {

	public EventUploadTask(Context context, JSONArray events){
		super(context, events);
	}
}
