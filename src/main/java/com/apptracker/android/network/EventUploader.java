package com.apptracker.android.network;

import android.content.Context;
import android.os.AsyncTask;

import com.apptracker.android.callback.Callback;
import com.apptracker.android.device.AesCipher;
import com.apptracker.android.device.AppLogger;
import com.apptracker.android.device.DeviceInfo;
import com.apptracker.android.module.AdConfig;
import com.apptracker.android.module.KeyStrings;
import com.apptracker.android.util.ErrorReporter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

/**
 * Used to upload pending events
 *
 */
class EventUploader extends AsyncTask{


	private static ArrayList pendingEvents = null;
	private static Context context = null;
	private static boolean active = false;

	/**
	 * Builds the request payload from the device info and the given event data
	 */
	private static JSONObject buildPayload(String encryptedEventData){
		JSONObject j = new JSONObject();
		try {
			j.put(AdConfig.decode(""), DeviceInfo.getDeviceInfo(context));
			JSONObject eventItem = new JSONObject();
			eventItem.put(KeyStrings.decode(""), encryptedEventData);
			j.put(AdConfig.decode(""), eventItem);
			AppLogger.debugPrefixed("", KeyStrings.decode("")+pendingEvents.toString());
		} catch (Exception e) {
			AppLogger.logStackTrace("", e);
		}

		return j;
	}





	public EventUploader(Context context, ArrayList pending, Callback c){
		EventUploader.context = context;
		if (pending != null)
			pendingEvents = pending;
		else
			pendingEvents = new ArrayList();
		active = true;
	}

	protected ArrayList sendPending(String... uri){
		int offset = 0;
		int n = 0;
		String eventData = null;
		String request = null;
		int goLive = 1;
		ArrayList failed = new ArrayList();
		/*
		 * Initially, we are trying to send the event that caused us to 
		 * first save this data
		 */
		try{
			request = uri[0];
		}catch(Exception e){}

		if(request == null || request.equals("")) {
			AppLogger.debugPrefixed("", KeyStrings.decode(""));

			/* No more in the queue? Get out! */
			if(pendingEvents.size() < 1){
				AppLogger.debugPrefixed("", AdConfig.decode(""));
				return null;
			}

			AppLogger.debugPrefixed("", KeyStrings.decode("")+pendingEvents.size());
		} else {
			AppLogger.debugPrefixed("", AdConfig.decode("")+request);
			offset = 1;
			request = request + "" + System.currentTimeMillis();
			pendingEvents.add(request);
		}

		/* First check if we have connectivity before trying anything... */
		goLive = ErrorReporter.isNetworkAvailable(context) ? 1 : 0;
		if(goLive == 0)	{
			AppLogger.debugPrefixed("", KeyStrings.decode(""));
		}


		JSONObject j = new JSONObject();
		HttpParams params = new BasicHttpParams();
		params.setParameter(AdConfig.decode(""), HttpVersion.HTTP_1_1);
		HttpConnectionParams.setConnectionTimeout(params, 3000);
		HttpConnectionParams.setSoTimeout(params, 5000);
		HttpClient httpclient = new DefaultHttpClient(params);
		HttpResponse httpResponse = null;
		// one list for all requests; pairs are added to it for every event sent
		List<NameValuePair> nvps = new ArrayList<NameValuePair>(2);

		/* Time to send... */
		for(int x=pendingEvents.size() - 1;x >= 0;x--){

			String tmp = null;
			String strUsed = "";
			try{
				httpResponse = null;
				//get the item at the index of interest
				tmp = (String) pendingEvents.get(x);
				int ind = tmp.lastIndexOf("");

				if (0 < ind && ind < tmp.length()){
					request = tmp.substring(0, ind);
					strUsed = "";
					int ind2 = ind + strUsed.length();
					eventData = tmp.substring(ind2);

					if(goLive == 1){
						j = buildPayload(eventData);
						try {
							BasicNameValuePair pair = new BasicNameValuePair(KeyStrings.decode(""), AesCipher.hashString(j.toString()));
							nvps.add(pair);
						} catch (Exception e) {
						}


						AppLogger.debugPrefixed("", AdConfig.decode("")+request);
						HttpPost httpPost = new HttpPost(request);
						httpPost.setEntity(new UrlEncodedFormEntity(nvps));
						httpResponse = httpclient.execute(httpPost);
					}
				}

			} catch (Exception e) {
				AppLogger.errorPrefixed("", e.getMessage());
				goLive = 0;
			} finally{
				try {
					if(httpResponse!=null)
						httpResponse.getEntity().consumeContent();

				} catch (IOException e) {
				}
			}

			/* Check if we made it there and back without a problem */
			if(httpResponse == null || httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK){
				// when active and a request was given, a failed first entry is not re-queued
				if(active && x == offset-1){
					AppLogger.debugPrefixed("", AdConfig.decode(""));
					AppLogger.debugPrefixed("", KeyStrings.decode("")+n+AdConfig.decode(""));
					continue;
				}
				AppLogger.debugPrefixed("", KeyStrings.decode(""));
				goLive = 0;
				failed.add(tmp);
				continue;
			}

			/* Sent successfully */
			AppLogger.debugPrefixed("", request+KeyStrings.decode(""));
			n++;
		}


		AppLogger.debugPrefixed("", AdConfig.decode("")+n+KeyStrings.decode("")+pendingEvents.size()+AdConfig.decode(""));
		return failed;
	}

	protected void handleResults(ArrayList postResults){
		AppLogger.debugPrefixed("", AdConfig.decode(""));
		
		/* There was a failure... */
		if(postResults != null && postResults.size() > 0){
			AppLogger.debugPrefixed("", KeyStrings.decode("")+postResults.size()+AdConfig.decode(""));
			ErrorReporter.savePending(postResults, 0);
		}

	}

	public void setActive(boolean setActive){
		active = setActive;
	}

	@Override
	protected Object doInBackground(Object... uri) {
		return sendPending((String[])uri);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResults((ArrayList)result);
	}
}
