package com.apptracker.android.scheduler;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.IBinder;

import com.apptracker.android.device.AesCipher;
import com.apptracker.android.device.AppLogger;

/**
 * ReminderService  used to store values in shared preferences
 * 
 */

public class ReminderService extends Service {

	@Override
	public IBinder onBind( Intent intent ) {
		return null;
	}

	@Override
	public int onStartCommand( Intent intent, int flags, int startId ) {
		handleCommand( intent );
		
		return Service.START_STICKY;
	}
	
	private void handleCommand( Intent intent ) {
		try {
			if( intent != null ) {
				AppLogger.debugPrefixed("",( WakeLockHelper.unmaskString("")) ) ;
				SharedPreferences prefs = getApplicationContext().getSharedPreferences(  AesCipher.flipChars( "" ), MODE_PRIVATE );
				Editor  editor  = prefs.edit();
				editor.putBoolean( WakeLockHelper.unmaskString("") , true );
				editor.commit();
				NotificationScheduler sched = new NotificationScheduler( getApplicationContext() );
				sched.fetchConfig();
			}
		}
		catch( Exception e ) {
			AppLogger.logStackTrace("", e );
		}
		finally {
			WakeLockHelper.releaseWakeLock();
		}
	}
	
}
