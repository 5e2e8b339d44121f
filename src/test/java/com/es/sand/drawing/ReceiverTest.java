/*
 * Robolectric checks of the app's broadcasts. A boot broadcast must schedule two alarms that both
 * target ReceiverNotification. ReceiverNotification must post notification 1, which leads to
 * Start_Activity.
 */
package com.es.sand.drawing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReceiverTest {

	Application app = RuntimeEnvironment.getApplication();

	@Test
	public void afterBootOneReminderComesInADayAndAnotherEveryFiveDays() {
		// Taken before the broadcast; trigger times are then allowed to fall within a minute of
		// now plus the wait.
		long now = System.currentTimeMillis();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Screens.idle();
		List<ScheduledAlarm> alarms = shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
		assertEquals(2, alarms.size());
		long day = AlarmManager.INTERVAL_DAY;
		for (ScheduledAlarm alarm : alarms) {
			// The alarm with interval 0 fires once, a day from now; the repeating one waits five
			// days.
			long wait = alarm.getIntervalMs() == 0 ? day : 5 * day;
			assertEquals(now + wait, alarm.getTriggerAtMs(), 60000);
			assertEquals(ReceiverNotification.class.getName(),
					shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		}
		// The intervals must add to five days: one alarm is one-shot and the other repeats every
		// five days.
		assertEquals(5 * day, alarms.get(0).getIntervalMs() + alarms.get(1).getIntervalMs());
	}

	@Test
	public void theReminderOpensTheStartScreen() {
		// An explicit intent delivers the broadcast straight to ReceiverNotification.
		app.sendBroadcast(new Intent(app, ReceiverNotification.class));
		Screens.idle();
		// Notification id 1 must carry the service title and text strings and the launcher icon,
		// and its content intent must open Start_Activity.
		Notification reminder = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
		assertEquals(app.getString(R.string.service_notification_title), shadowOf(reminder).getContentTitle());
		assertEquals(app.getString(R.string.service_notification_text), shadowOf(reminder).getContentText());
		assertEquals(R.drawable.ic_launcher, reminder.icon);
		assertEquals(Start_Activity.class.getName(),
				shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
