package com.apptracker.android.callback;

/**
 * Handed in by the library's caller: gets the server's answer to a request, or null where none came
 */
public interface Callback {

	void onResponse(String response);
}
