/*
 * When its broadcast arrives, posts a notification that opens Start_Activity when tapped and then
 * clears itself. The large icon is the launcher icon scaled to a square of 64 scaled pixels.
 * Ticker, title and text come from string resources, with the default notification sound and a
 * vibration pattern.
 */
package com.es.sand.drawing;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

public class ReceiverNotification extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		Resources res = context.getResources();
		// Primero saco el icono del launcher a un tamaño mini ideal para la
		// notificación
		final float density = res.getDisplayMetrics().scaledDensity;
		// Scaled density turns 64 into pixels, e.g. 2.0 gives a 128 px square and 1.5 gives 96 px.
		int iconSize = Math.round(64 * density);
		Bitmap bitmap = BitmapFactory.decodeResource(res,
				context.getApplicationInfo().icon);
		Bitmap largeIcon = Bitmap.createScaledBitmap(bitmap, iconSize, iconSize, true);

		Uri alarmSound = RingtoneManager
				.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		// The vibrate array starts with a delay: wait 500 ms, vibrate 500 ms, then pause 500 ms.
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				context).setSmallIcon(context.getApplicationInfo().icon)
				.setLargeIcon(largeIcon)
				.setTicker(context.getResources().getString(R.string.service_notification_ticker))
				.setContentTitle(context.getResources().getString(R.string.service_notification_title))
				.setContentText(context.getResources().getString(R.string.service_notification_text))
				.setWhen(System.currentTimeMillis())
				.setVibrate(new long[] { 500, 500, 500 })
				.setAutoCancel(true).setSound(alarmSound);
				Intent intent2 = new Intent(context,Start_Activity.class);
		// Request code 0 and no flags; a later call with the same Intent gets the existing
		// PendingIntent.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
				intent2, 0);
		mBuilder.setContentIntent(pendingIntent);
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// With the fixed id 1, a new notification replaces one still shown instead of adding a
		// second.
		mNotificationManager.notify(1, mBuilder.build());
	}

}
