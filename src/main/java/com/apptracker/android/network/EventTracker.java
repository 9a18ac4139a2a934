package com.apptracker.android.network;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.apptracker.android.callback.Callback;
import com.apptracker.android.device.AppLogger;
import com.apptracker.android.webview.LabelStrings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;

public class EventTracker {

	// reads the whole stream line by line and closes it
	public static String readStream(InputStream s){
		BufferedReader r = new BufferedReader(new InputStreamReader(s), 8192);
		StringBuilder sb = new StringBuilder();
		try {
			String line;
			while ((line = r.readLine()) != null) {
				sb.append(line + LabelStrings.decode(""));
			}
		} catch (IOException e) {
		} finally {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
		return sb.toString();
	}

	public static String decodeText(String s){
		int stringLength = s.length();
		char[] myChars = new char[stringLength];
		//xor characters from the end with two alternating keys
		int i = stringLength - 1;
		while (i >= 0){
			myChars[i] = (char) (s.charAt(i) ^ 0x58);
			i--;
			if (i >=0){
				myChars[i] = (char) (s.charAt(i) ^ 0x1a);
			} else {
				break;
			}
			i--;
		}

		return new String(myChars);
	}

	public static void trackEvent(Context context, EventType eventType, String transaction, String tag, long offerID,
			long revenueVal) {
		AppLogger.debugPrefixed("", LabelStrings.decode(""));
		String method = eventType == EventType.FIRST ? "" : LabelStrings.decode("");
		String uriString = eventType == EventType.FIRST ? "" : "";
		String eventName;

		switch(eventType){
		case SECOND: eventName = LabelStrings.decode(""); break;
		case FIFTH: eventName = LabelStrings.decode(""); break;
		default: eventName = ""; break;
		}

		queueTask(context, uriString, transaction, tag, method, eventName, 0.0f, "", 0, "", "", "", offerID, revenueVal);

	}



	private static void queueTask(final Context context, final String path, final String transaction, String tag, 
		String method, String eventName, float eventValue, String action, int refID, 
		String u, String t, String v, long offerID, long revenueVal){
		ArrayTask task = new ArrayTask(context);
		executeTask(task, new String[]{path});
	}

	/**
	 * 
	 * @param context Application context
	 * @param events JSONArray of events
	 * @param c Callback
	 */
	public static void submitArray(Context context, String host, JSONArray events, Callback c){
		AppLogger.debugPrefixed("", LabelStrings.decode(""));
		ArrayTask task = new ArrayTask(context, events);
		if (c!=null){
			task.setListener(c);
		}
		AppLogger.debugPrefixed("", LabelStrings.decode(""));
		executeTask(task, new String[]{host});
	}

	public static void submitArrayLogged(Context context, String host, JSONArray events, Callback c){
		AppLogger.debugPrefixed("", LabelStrings.decode(""));
		
		ArrayTask task = new ArrayTask(context, events);
		
		AppLogger.debugPrefixed("", LabelStrings.decode(""));
		if (c!=null){
			task.setListener(c);
		}
		AppLogger.debugPrefixed("", LabelStrings.decode(""));
		executeTask(task, new String[]{host});
	}

	/**
	 * Starts an EventUploadTask for the given events
	 * @param context Application context
	 * @param events JSONArray of events to send
	 * @param c Callback to handle response
	 */
	public static void submitBatch(Context context, String host, JSONArray events, Callback c){
		EventUploadTask task = new EventUploadTask(context, events);
		if (c!=null){
			task.setListener(c);
		}
		executeTask(task, new String[]{host});
	}

	/**
	 * Starts a StringRequestTask if the event is THIRD
	 * @param manual passed to the StringRequestTask
	 * @param c
	 * @return true if a task was started
	 */
	public static boolean trackConditional(Context context, EventType event, String tag, String val1, String val2, boolean manual, String action, Callback c){
		AppLogger.debugPrefixed("", LabelStrings.decode(""));
		if (event == EventType.THIRD){
			if (val2 == null || val2 == "")
				val2 = "";
			StringRequestTask sTask = new StringRequestTask(context, manual);
			if (c != null){
				sTask.setListener(c);
			}
			executeTask(sTask, new String[]{});
			return true;
		}
		AppLogger.debugPrefixed("", LabelStrings.decode(""));
		return false;
	}
	/**
	 * Starts an EventUploader for the given pending events
	 * @param context Application context
	 * @param events List of events to transmit; an empty list is used if null
	 * @param active passed to EventUploader.setActive
	 */	
	public static boolean uploadEvents(Context context, String server, ArrayList events, String appID,  boolean active, Callback c){
		AppLogger.debugPrefixed("", LabelStrings.decode(""));

		EventUploader t = new EventUploader(context, events, c);
		t.setActive(active);
		if (server == null)
			executeTask(t, new String[0]);
		else
			executeTask(t, new String[]{server});

		return true;
	}


	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	// Use the proper AsyncTask.execute(...) method based upon the SDK version.
	public static void executeTask(AsyncTask task, Object... params){
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			task.execute(params);
		} else {
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		}
	}

}
