package com.apptracker.android.scheduler;

public class ReminderConfig {

   public int        delaySeconds;
   public String     title;
   public String     message;
   
   

}
