package com.apptracker.android.module;

public class KeyStrings {

	// the library's strings are kept blank: they pass unchanged
	public static String decode(String s){
		return s;
	}
}
