package com.apptracker.android.network;

import android.content.Context;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;

/**
 * POSTs its events, as a JSON array, to the URL given as the first parameter
 */
public class ArrayTask extends StringRequestTask {

	private final JSONArray events;

	public ArrayTask(Context context){
		this(context, new JSONArray());
	}

	public ArrayTask(Context context, JSONArray events){
		super(context, false);
		this.events = events;
	}

	@Override
	protected HttpUriRequest buildRequest(String url) {
		HttpPost post = new HttpPost(url);
		post.setEntity(new StringEntity(events.toString(), ContentType.APPLICATION_JSON));
		return post;
	}
}
