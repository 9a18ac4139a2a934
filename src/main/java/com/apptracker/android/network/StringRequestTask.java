package com.apptracker.android.network;

import android.content.Context;
import android.os.AsyncTask;

import com.apptracker.android.callback.Callback;
import com.apptracker.android.device.AppLogger;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Requests the URL given as the first parameter and hands the answer's body to the listener, or null
 */
public class StringRequestTask extends AsyncTask<String, Void, String> {

	private Callback listener = null;

	public StringRequestTask(Context context, boolean manual){
	}

	public void setListener(Callback c){
		listener = c;
	}

	protected HttpUriRequest buildRequest(String url) {
		return new HttpGet(url);
	}

	/**
	 * Sends the request and reads the whole body of its answer
	 */
	static String fetch(HttpUriRequest request) throws IOException {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 3000);
		HttpConnectionParams.setSoTimeout(params, 5000);
		HttpResponse response = new DefaultHttpClient(params).execute(request);
		return EventTracker.readStream(response.getEntity().getContent());
	}

	@Override
	protected String doInBackground(String... urls) {
		try {
			return fetch(buildRequest(urls[0]));
		} catch (Exception e) {
			AppLogger.logStackTrace("", e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (listener != null){
			listener.onResponse(result);
		}
	}
}
