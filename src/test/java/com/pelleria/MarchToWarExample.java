/*
 * Runs the whole native side once in order and prints what reached Unity. A deep link launches the
 * activity, then an install-referrer broadcast arrives before Unity asks for it. Next a
 * notification is scheduled, fired and tapped. Last come the disk figures. Each input is read from
 * a -D property, with the default shown beside it.
 */
package com.pelleria;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.pelleria.diskspace.main;
import com.pelleria.reflink.ReferrerLinkPlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Not a test: plays the hosts' part (Android through Robolectric, Unity's scripts through the calls
 * they make) for the input given as -D properties, and prints what reached Unity. See README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class MarchToWarExample
{
	@Test
	public void run() throws Exception
	{
		// Copies every android.util.Log line to stdout, which is where the UnityPlayer stub's
		// messages show up.
		ShadowLog.stream = System.out;

		// The ACTION_VIEW launch intent makes the activity pass the link to Unity during setup.
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(System.getProperty("link", "marchtowar://battle/1")));
		ActivityController<PelleRiaActivity> controller = Robolectric.buildActivity(PelleRiaActivity.class, link).setup();
		PelleRiaActivity activity = controller.get();

		// Addressed by package so the manifest receiver gets it. Idling runs the receiver before
		// GetReferrer, so the stored referrer is sent once Unity asks.
		activity.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(activity.getPackageName())
				.putExtra("referrer", System.getProperty("referrer", "utm_source=example")));
		shadowOf(activity.getMainLooper()).idle();
		ReferrerLinkPlugin.GetReferrer(activity);

		new LocalNotificationScheduler(activity).scheduleNotification(1, System.getProperty("title", "March to War"),
				System.getProperty("body", "Your troops are ready."), 60000, System.getProperty("data", "troops-ready"));
		// Sends the only alarm by hand instead of waiting 60000 ms. Idle then lets the receiver
		// post notification 1.
		shadowOf(activity.getSystemService(AlarmManager.class)).getScheduledAlarms().get(0).operation.send();
		shadowOf(activity.getMainLooper()).idle();
		Notification shown = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(1);
		System.out.println("Shown notification: title=" + shadowOf(shown).getContentTitle() + " body=" + shadowOf(shown).getContentText());
		shown.contentIntent.send();
		// The tap goes to the running activity through newIntent, which passes the data to Unity.
		controller.newIntent(shadowOf(activity).getNextStartedActivity());

		// The device's card: mounted, not emulated. The data partition is /data, absent on most hosts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The sizes come from the host's file system, so they differ from machine to machine.
		System.out.println("Disk: total=" + main.getTotalSpace() + " available=" + main.getAvailableSpace()
				+ " unavailable=" + main.getUnavailableDiskSpace() + " external=" + main.externalDirectory());
	}
}
