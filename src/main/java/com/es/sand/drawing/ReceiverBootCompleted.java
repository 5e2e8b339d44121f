/*
 * On any broadcast, sets two wake-up alarms that fire ReceiverNotification: one a day from now and
 * one repeating every five days, first due five days from now.
 */
package com.es.sand.drawing;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReceiverBootCompleted extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent intent2 = new Intent(context, ReceiverNotification.class);
	    // Request codes 1 and 2 keep the two PendingIntents apart, so one alarm does not replace
	    // the other; a later run reuses each PendingIntent, so AlarmManager replaces that alarm's
	    // earlier copy.
	    PendingIntent pendingIntent = PendingIntent.getBroadcast(context,1, intent2,
	            PendingIntent.FLAG_UPDATE_CURRENT);
	    PendingIntent pendingIntent2 = PendingIntent.getBroadcast(context,2, intent2,
                PendingIntent.FLAG_UPDATE_CURRENT);
		
	    AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	    long interval = AlarmManager.INTERVAL_DAY;
	    am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval, pendingIntent);
	    
	   long interval2 = 5 * AlarmManager.INTERVAL_DAY;
	   am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + interval2, interval2, pendingIntent2);
	    
	}
	
	 
}
