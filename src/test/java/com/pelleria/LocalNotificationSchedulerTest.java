/*
 * Tests the local-notification path end to end under Robolectric. The scheduler sets an
 * ELAPSED_REALTIME_WAKEUP alarm whose PendingIntent targets NotificationBroadcastReceiver and
 * carries the built Notification and its id as extras. Sending that PendingIntent by hand and
 * idling the main looper runs the receiver, which posts the notification. Firing the
 * notification's content intent starts PelleRiaActivity, and the activity passes the data string
 * to Unity, which the UnityPlayer stub records as log lines.
 */
package com.pelleria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.SystemClock;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationSchedulerTest
{
	/**
	 * JUnit makes a new instance for each test, so every test gets its own set-up activity, an
	 * empty alarm list and a scheduler and manager bound to that activity.
	 */
	private final PelleRiaActivity activity = Robolectric.setupActivity(PelleRiaActivity.class);
	private final LocalNotificationScheduler scheduler = new LocalNotificationScheduler(activity);
	private final NotificationManager notificationManager = activity.getSystemService(NotificationManager.class);

	/**
	 * Reads the alarms that Robolectric's AlarmManager shadow holds. A cancelled alarm drops out
	 * of this list, which the replace-and-cancel test counts on.
	 */
	private List<ScheduledAlarm> alarms()
	{
		return shadowOf(activity.getSystemService(AlarmManager.class)).getScheduledAlarms();
	}

	/**
	 * Unwraps the Notification that the scheduler parcelled into the alarm's PendingIntent, at the
	 * same index as alarms().
	 */
	private Notification scheduledNotification(int index)
	{
		return shadowOf(alarms().get(index).operation).getSavedIntent().getParcelableExtra(NotificationBroadcastReceiver.NOTIFICATION);
	}

	@Test
	public void schedulesAnAlarmThatCarriesTheNotification()
	{
		// The trigger time must equal this reading plus the 60000 ms delay exactly, so nothing
		// between this line and the schedule call may advance the clock.
		long now = SystemClock.elapsedRealtime();
		scheduler.scheduleNotification(7, "Title", "Body", 60000, "data");

		ScheduledAlarm alarm = alarms().get(0);
		assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
		assertEquals(now + 60000, alarm.triggerAtTime);
		// The id becomes the request code, which is how a later schedule or cancel with the same
		// id finds this PendingIntent.
		assertEquals(7, shadowOf(alarm.operation).getRequestCode());
		Intent intent = shadowOf(alarm.operation).getSavedIntent();
		assertEquals(NotificationBroadcastReceiver.class.getName(), intent.getComponent().getClassName());
		assertEquals(7, intent.getIntExtra(NotificationBroadcastReceiver.NOTIFICATION_ID, 0));
		Notification notification = scheduledNotification(0);
		assertEquals("Title", shadowOf(notification).getContentTitle());
		assertEquals("Body", shadowOf(notification).getContentText());
		// getIdentifier returns 0 when no drawable named app_icon exists, so the check against 0
		// stops the icon assertion from passing on two zeros.
		int appIcon = activity.getResources().getIdentifier("app_icon", "drawable", activity.getPackageName());
		assertNotEquals(0, appIcon);
		assertEquals(appIcon, notification.icon);
		// With no tint in the manifest meta-data, no color is set and the field stays 0.
		assertEquals(0, notification.color);
	}

	@Test
	public void theSameIdReplacesItsAlarmAndCancelRemovesOnlyThatId()
	{
		scheduler.scheduleNotification(1, "First", "Body", 1000, "a");
		scheduler.scheduleNotification(2, "Second", "Body", 1000, "b");
		// The ids run 1, 2, 1, which leaves two alarms: the third call replaces the first because
		// it matches by id.
		scheduler.scheduleNotification(1, "Again", "Body", 5000, "c");
		assertEquals(2, alarms().size());

		// Only id 1 goes, so the single alarm left carries request code 2.
		scheduler.cancelNotification(1);
		assertEquals(1, alarms().size());
		assertEquals(2, shadowOf(alarms().get(0).operation).getRequestCode());
	}

	@Test
	public void theFiredAlarmIsShownAndItsTapHandsTheDataToUnity() throws Exception
	{
		scheduler.scheduleNotification(3, "Title", "Body", 1000, "data");
		scheduler.scheduleNotification(4, "Later", "Body", 9000, "other");
		// Sends the id 3 alarm as if it had fired, while the id 4 alarm stays pending. Idling lets
		// the receiver post notification 3.
		alarms().get(0).operation.send();
		shadowOf(activity.getMainLooper()).idle();

		Notification shown = shadowOf(notificationManager).getNotification(3);
		assertEquals("Title", shadowOf(shown).getContentTitle());
		shown.contentIntent.send();
		Intent tap = shadowOf(activity).getNextStartedActivity();
		// The tap intent is delivered twice, once as a fresh launch and once through newIntent, as
		// a singleTask activity gets it when already running. Each path sends the data once, hence
		// the two equal messages.
		ActivityController<PelleRiaActivity> launched = Robolectric.buildActivity(PelleRiaActivity.class, tap).setup();
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).launchMode);
		launched.newIntent(tap);
		assertEquals(Arrays.asList("PelleRiaAndroid.OnNotificationData(data)", "PelleRiaAndroid.OnNotificationData(data)"), UnityMessages.sent());

		scheduler.cancelAll();
		// cancelAll also clears notifications already shown, such as id 3.
		assertEquals(0, shadowOf(notificationManager).size());
	}

	@Test
	public void aBroadcastWithoutNotificationIsLoggedNotThrown()
	{
		// An explicit broadcast with no NOTIFICATION extra: the receiver logs the null under tag
		// Unity and posts nothing.
		activity.sendBroadcast(new Intent(activity, NotificationBroadcastReceiver.class));
		shadowOf(activity.getMainLooper()).idle();

		assertNull(shadowOf(notificationManager).getNotification(0));
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Unity");
		// Only the last Unity-tagged line is checked, because setup may log under the same tag
		// first.
		assertTrue(logs.get(logs.size() - 1).msg.contains("notification: null"));
	}

	@Test
	public void theIconAndTintComeFromTheManifestMetaData()
	{
		Bundle meta = new Bundle();
		meta.putInt(LocalNotificationScheduler.NOTIFICATION_ICON_META_KEY, android.R.drawable.star_on);
		meta.putInt(LocalNotificationScheduler.NOTIFICATION_COLOR_META_KEY, 0xFF00FF00);
		// Sets the meta-data in the package info that Robolectric serves. A new scheduler is made
		// only after this, so anything it reads at construction sees these values.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = meta;

		// A delay of 0 still goes through an alarm, as the notification is read back from alarm 0.
		new LocalNotificationScheduler(activity).scheduleNotification(4, "Title", "Body", 0, "data");
		assertEquals(android.R.drawable.star_on, scheduledNotification(0).icon);
		assertEquals(0xFF00FF00, scheduledNotification(0).color);
	}
}
