package com.apptracker.android.module;

/**
 * An ad's configuration: how long its video plays before it may be skipped
 */
public class AdConfig {

	private final int skipAllowTime;

	public AdConfig(int skipAllowTime){
		this.skipAllowTime = skipAllowTime;
	}

	// the library's strings are kept blank: they pass unchanged
	public static String decode(String s){
		return s;
	}

	public int getSkipAllowTime(){
		return skipAllowTime;
	}
}
