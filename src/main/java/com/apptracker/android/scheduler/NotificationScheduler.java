package com.apptracker.android.scheduler;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.widget.RemoteViews;

import com.apptracker.android.device.AppLogger;
import com.apptracker.android.module.KeyStrings;
import com.apptracker.android.network.JsonFetchTask;

import java.util.Calendar;
import java.util.Iterator;

import org.json.JSONObject;

public class NotificationScheduler {

   private JsonFetchTask    fetchTask      = null;    
   private JSONObject       configJson     = null;
   private ReminderConfig   config         = null;
   private AlarmManager     alarmManager   = null;
   private PendingIntent    alarmIntent    = null;
   protected Context        context        = null;
   static int               counter        = 0;
   
   public NotificationScheduler( Context c ) {
      context = c;
   }
   
   private boolean showNotification( Context context, final int icon, final CharSequence ticker, final CharSequence title, final CharSequence body, final NotificationManager manager, final PendingIntent pendingIntent, final RemoteViews rv ) {
      boolean retval = true;
      AppLogger.debugPrefixed( "",( WakeLockHelper.unmaskString("")  ));
      long    when          = System.currentTimeMillis();  
      
      try {
         Notification notification = new Notification( icon, ticker, when );
         notification.flags |= Notification.FLAG_AUTO_CANCEL;
         
         if( rv != null ) {
            notification.contentIntent = pendingIntent;
            notification.contentView = rv;
         }
         else {
            notification.setLatestEventInfo( context, title, body, pendingIntent );
         }
         manager.notify( 800, notification );
         incrementNotificationCount();
      }
      catch( Exception e ) {
         retval = false;
      }
      finally {
         WakeLockHelper.releaseWakeLock();
      }
      
      return retval;
   }

   public static ReminderConfig parseConfig( JSONObject config ) {
      ReminderConfig rc = null;
      
      try {
         if( config != null ) {
            JSONObject schedule   = config.getJSONObject(  "" );
            JSONObject content    = config.getJSONObject( WakeLockHelper.unmaskString(  "" ) );
            
            if( schedule != null && content != null ) {
               rc = new ReminderConfig();
               
               rc.delaySeconds   = schedule.getInt(     KeyStrings.decode( ""       ) );
               rc.title          = content.getString(    WakeLockHelper.unmaskString( ""      ));
               rc.message        = content.getString(     KeyStrings.decode( ""      ));
               AppLogger.infoPrefixed("",(WakeLockHelper.unmaskString( ""       )) + rc.delaySeconds + KeyStrings.decode( ""    ) + rc.title + WakeLockHelper.unmaskString( ""     ) + rc.message );
            }
         }
      }
      catch( Exception e ) {
         rc = null;
      }
      
      return rc;
   }
   
   @SuppressWarnings("rawtypes")
   private void notifyFromConfig() {
      if( configJson == null || config == null ) {
         scheduleBackoffAlarm();
      }
      else {
         NotificationManager manager = (NotificationManager) context.getSystemService( KeyStrings.decode( ""        ) );
         Class    clazz = null;
         
         try {
            // find the first loadable activity of this package that matches the intent
            PackageManager pm   = context.getPackageManager();
            Intent         it   = new Intent(   WakeLockHelper.unmaskString( ""  ),   null );
            it.addCategory( KeyStrings.decode( ""  ) );
            it.setPackage( context.getPackageName() );
            
            Iterator itr   = pm.queryIntentActivities( it, 0 ).iterator();
            
            while( itr.hasNext() ) {
               ResolveInfo ri = (ResolveInfo) itr.next();
               
               try {
                  String name = ri.activityInfo.name;
                  clazz = Class.forName( name );
                  AppLogger.debugPrefixed( "",(WakeLockHelper.unmaskString( ""       )) + name );
                  
                  break;
               }
               catch( Exception e ) {
                  // entries whose class cannot be loaded are skipped
               }
            }
         }
         catch( Exception e ) {
            // the activity class stays as found so far
         }
            
         Intent     notificationIntent = new Intent( context, clazz );
         notificationIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK   );
         PendingIntent   contentIntent   = PendingIntent.getActivity( context, 0, notificationIntent, 0 );
         int             appIcon         = -1;
         
         try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo( context.getPackageName(), 0                
            );
            appIcon = ai.icon;
         }
         catch( Exception e ) {
            AppLogger.errorPrefixed("",( KeyStrings.decode( ""     )) + e.getMessage() );
         }
         
         AppLogger.debugPrefixed( "",(WakeLockHelper.unmaskString( ""         )) + appIcon );
         
         String ticker;
         String title;
         String body;
         
         try {
            ticker  = config.title;
            title   = config.title;
            body    = config.message;
         }
         catch( Exception e ) {
            return;
         }
 
         showNotification( context, appIcon, ticker, title, body, manager, contentIntent, null );
      }
   }
   
   private void incrementNotificationCount() {
      AppLogger.infoPrefixed( "",(WakeLockHelper.unmaskString( ""          )) );
      SharedPreferences prefs = context.getSharedPreferences( KeyStrings.decode( ""    ), Context.MODE_PRIVATE );
      Editor  editor  = prefs.edit();
      int     count   = prefs.getInt( WakeLockHelper.unmaskString( "" ), 0 );
      
      editor.putInt( KeyStrings.decode(""), count + 1 );
      editor.commit();
   }

   private void scheduleAlarm() {
      AppLogger.infoPrefixed( "",(KeyStrings.decode(  "" )) );
      SharedPreferences prefs    = context.getSharedPreferences(  WakeLockHelper.unmaskString( ""  ), Context.MODE_PRIVATE );
      Editor            editor   = prefs.edit();
      int               delay    = config.delaySeconds;
      Intent            myIntent = new Intent(context, ReminderReceiver.class);
      
      alarmIntent = PendingIntent.getBroadcast( context, 0, myIntent,
            PendingIntent.FLAG_UPDATE_CURRENT );
   
      Calendar     firingCal   = Calendar.getInstance();
      long         currentTime = System.currentTimeMillis(); 
          
      try {
         alarmManager   = (AlarmManager) context.getSystemService( KeyStrings.decode(  "" ) );
         alarmManager.cancel( alarmIntent );

         if( delay >= 0 ) {
            firingCal.add( Calendar.SECOND, delay ); 
            AppLogger.debugPrefixed( "",(WakeLockHelper.unmaskString( "" )) + delay + KeyStrings.decode( "" )  + currentTime      );
         
            AppLogger.debugPrefixed("",( WakeLockHelper.unmaskString( ""        ))  );
            alarmManager.set( AlarmManager.RTC_WAKEUP, firingCal.getTimeInMillis(), alarmIntent );

            editor.putLong( KeyStrings.decode( "" ), delay );
            editor.commit();
         }
         else {
            AppLogger.debugPrefixed( "",( WakeLockHelper.unmaskString( ""  ))  );
         }
      }
      catch( Exception e ) {
         AppLogger.errorPrefixed( "",(KeyStrings.decode( ""       )) + e.getMessage(  ));
         AppLogger.logStackTrace( "", e );
      }
   }
   
   private void scheduleBackoffAlarm() {
      SharedPreferences prefs    = context.getSharedPreferences( KeyStrings.decode(  "" ), Context.MODE_PRIVATE );
      Editor            editor   = prefs.edit();
      String count    =   prefs.getString( WakeLockHelper.unmaskString( "" ), KeyStrings.decode("")  );
      long   attempts =   Integer.valueOf( count );
      long   time     =   System.currentTimeMillis();
      long   delay    =   time + 1000 * 10;
      
      if( attempts > 25 ) {
         long    lastDelay    = prefs.getLong( WakeLockHelper.unmaskString( ""  ), 0 );
            
         AppLogger.infoPrefixed( "",(KeyStrings.decode( "" )) + lastDelay + WakeLockHelper.unmaskString( ""  ));
         AppLogger.infoPrefixed("",( KeyStrings.decode( ""    )) + attempts ); 
            
         editor.putString( WakeLockHelper.unmaskString( ""   ),   KeyStrings.decode(  "" ) );
         editor.commit();
         
         delay = lastDelay * 1000 + time;
      }
      else if( attempts % 5 == 0 && attempts > 0 ) { 
         AppLogger.infoPrefixed("",( WakeLockHelper.unmaskString( "" )) + attempts );
         editor.putString( KeyStrings.decode( "" ), "" + ( attempts + 1 ) );
         editor.commit();
         
         delay = time + 1000 * 10;
      }
      else {
         AppLogger.infoPrefixed("",( WakeLockHelper.unmaskString( "" )) + attempts );
         editor.putString(  KeyStrings.decode( "" ) , "" + ( attempts + 1 ) );
         editor.commit();
      }
      
      alarmManager   = (AlarmManager) context.getSystemService( WakeLockHelper.unmaskString( "" ) );
      Intent myIntent = new Intent( context, ReminderReceiver.class );
      alarmIntent = PendingIntent.getBroadcast( context, 0, myIntent, PendingIntent.FLAG_UPDATE_CURRENT );
      
      try {
         alarmManager.set( AlarmManager.RTC_WAKEUP, delay, alarmIntent );
      }
      catch( Exception e ) {
         AppLogger.logStackTrace( "", e );
      }
   }
   
   public void runScheduled() {
      if( configJson != null && config != null ) {
         // don't schedule the alarm if it wasn't initialized...
         scheduleAlarm();
      }
      
      SharedPreferences prefs = context.getSharedPreferences( KeyStrings.decode(  "" ), Context.MODE_PRIVATE );
      Editor            editor   = prefs.edit();
      
      if( prefs.getBoolean( WakeLockHelper.unmaskString( "" ), false) ) {
         editor.putBoolean( KeyStrings.decode(""), false );
         editor.commit();
         notifyFromConfig();
      }
   }
   
   public void setConfig( JSONObject json ) {
      if( json != null  ) {
         configJson  = json;
         config                  = NotificationScheduler.parseConfig( configJson );
      }
      else {
         config = null;
      }
   }
   
   public void fetchConfig() {
      boolean fetch = true;
      
      if( fetchTask != null ) {
         AppLogger.infoPrefixed( "",( WakeLockHelper.unmaskString( "" )) + fetchTask.getStatus() );
         
         if( fetchTask.getStatus() == AsyncTask.Status.FINISHED ) {
            fetch = true;
         }
         else {
            fetch = false;
         }
      }

      if( fetch  ) {
         SharedPreferences prefs    = context.getSharedPreferences( KeyStrings.decode(  "" ), Context.MODE_PRIVATE );
      
         String            url      = prefs.getString( WakeLockHelper.unmaskString( "" ), "" );
      
         fetchTask = new JsonFetchTask( this, context, url );
         fetchTask.execute("");
      }
      else {
         AppLogger.infoPrefixed("", KeyStrings.decode( "" ) );
      }
   }
   
}
