package com.apptracker.android.scheduler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Woken by the scheduler's alarms: takes the wake lock and starts the ReminderService
 */
public class ReminderReceiver extends BroadcastReceiver {

	@Override
	public void onReceive( Context context, Intent intent ) {
		WakeLockHelper.acquireWakeLock( context );
		context.startService( new Intent( context, ReminderService.class ) );
	}
}
