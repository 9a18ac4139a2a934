package com.apptracker.android.util;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

public class ErrorReporter {

	// events that could not be sent, kept for a later upload
	static final ArrayList pendingEvents = new ArrayList();

	public static int getOrientation(){
		return Resources.getSystem().getConfiguration().orientation;
	}

	public static boolean isNetworkAvailable(Context context){
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo active = cm.getActiveNetworkInfo();
		return active != null && active.isConnected();
	}

	/**
	 * Keeps the events from index from on
	 */
	public static void savePending(ArrayList events, int from){
		pendingEvents.addAll(events.subList(from, events.size()));
	}
}
