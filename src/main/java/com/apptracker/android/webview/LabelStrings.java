package com.apptracker.android.webview;

public class LabelStrings {

	// the library's strings are kept blank: they pass unchanged
	public static String decode(String s){
		return s;
	}
}
