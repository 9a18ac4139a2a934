package com.apptracker.android.scheduler;

import android.content.Context;
import android.os.PowerManager;

import com.apptracker.android.device.AesCipher;
import com.apptracker.android.device.AppLogger;
import com.apptracker.android.network.EventTracker;

public abstract class WakeLockHelper {

	private static PowerManager.WakeLock wakeLock;

	/**
	 * Releases our wake lock if it is still held
	 */
	public static void releaseWakeLock(){
		AppLogger.debugPrefixed("", AesCipher.decode(""));
		try {
			if (wakeLock!=null){
				wakeLock.release();
			}
			wakeLock = null;
		}catch (Exception e) {
			AppLogger.errorPrefixed("", EventTracker.decodeText("")+e.getMessage());
			AppLogger.logStackTrace("", e);
			wakeLock = null;
		}
		
	}
	
	/**
	 * Acquires a WakeLock against which you may later release()
	 * @param context
	 */
	public static void acquireWakeLock(Context context){
		AppLogger.debugPrefixed("", EventTracker.decodeText(""));
		if (wakeLock!=null){
			wakeLock.release();
		}
		try {
			AppLogger.debugPrefixed("", AesCipher.decode(""));
			wakeLock = ((PowerManager)context.getSystemService(EventTracker.decodeText(""))).newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK|PowerManager.FULL_WAKE_LOCK|PowerManager.ACQUIRE_CAUSES_WAKEUP|PowerManager.ON_AFTER_RELEASE, AesCipher.decode(""));
			wakeLock.acquire();
		} catch (Exception e) {
			AppLogger.errorPrefixed("", EventTracker.decodeText("")+e.getMessage());
			AppLogger.logStackTrace("", e);
		}
	}
	
	
	
	public static String unmaskString(String s){
		int stringLength = s.length();
		char[] myChars = new char[stringLength];
		//xor characters from the end with two alternating keys
		int i = stringLength - 1;
		while (i >= 0){
			myChars[i] = (char) (s.charAt(i) ^ 0x33);
			i--;
			if (i >=0){
				myChars[i] = (char) (s.charAt(i) ^ 0x6c);
			} else {
				break;
			}
			i--;
		}

		return new String(myChars);
	}

}
