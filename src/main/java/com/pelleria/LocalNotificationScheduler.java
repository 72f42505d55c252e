/*
 * Schedules local notifications through AlarmManager and cancels them. The constructor reads a
 * small-icon resource id and a tint color from the application meta-data once, and every
 * notification built later reuses them. scheduleNotification builds a Notification whose tap opens
 * PelleRiaActivity carrying a data string. It wraps that notification in a broadcast PendingIntent
 * aimed at NotificationBroadcastReceiver and sets a wakeup alarm on the elapsed-realtime clock.
 * The notification id is the request code for both pending intents, so cancelNotification can find
 * the alarm again by that id alone.
 */
package com.pelleria;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class LocalNotificationScheduler
{
	/**
	 * Meta-data key for the small-icon resource id; if it is missing or 0, the app icon is used
	 * instead.
	 */
	@SuppressWarnings("UnusedDeclaration")
	public static final String NOTIFICATION_ICON_META_KEY = "com.pelleria.notification_icon";
	/**
	 * Meta-data key for the tint color; if it is absent, the color stays 0.
	 */
	@SuppressWarnings("UnusedDeclaration")
	public static final String NOTIFICATION_COLOR_META_KEY = "com.pelleria.notification_color";

    private Context context;
    private AlarmManager alarmManager;

	/**
	 * Set once in the constructor and shared by every notification this instance builds.
	 */
	private int notificationIcon;
	private int notificationColor;

    public LocalNotificationScheduler(Context c)
    {
        context = c;
        alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// context must already be assigned, because the lookup uses its package manager and
		// resources.
		setNotificationIconFromMeta();
    }

	/**
	 * Load the notification icon/tint from the meta-data (in AndroidManifest.xml).
	 * 		Defaults to 'app_icon' from resources if not found.
	 * 		Leaves the tint color at 0 (system default) if not found.
	 */
	@SuppressWarnings("ConstantConditions")
	private void setNotificationIconFromMeta()
	{
		try
		{
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle meta = appInfo.metaData;
			// Bundle.getInt returns 0 for a missing key; if metaData itself is null, this line
			// throws the NullPointerException caught below, and both fields keep their default of
			// 0.
			notificationIcon = meta.getInt(NOTIFICATION_ICON_META_KEY);
			notificationColor = meta.getInt(NOTIFICATION_COLOR_META_KEY);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			Log.e("Unity", "Failed to load meta-data, NameNotFound: " + e.getMessage());
		}
		catch (NullPointerException e)
		{
			Log.e("Unity", "Failed to load meta-data, NullPointer: " + e.getMessage());
		}
		
		// Zero covers a missing key, missing meta-data or a failed lookup; getIdentifier also
		// returns 0 if no drawable named app_icon exists.
		if (notificationIcon == 0)
		{
			Log.w("Unity", "Notification icon not found! Defaulting to app icon.");
			Resources res = context.getResources();
			notificationIcon = res.getIdentifier("app_icon", "drawable", context.getPackageName());
		}
	}

    public void scheduleNotification(int notificationId, String title, String body, long fireIn, String data)
    {
        // fireIn is a delay in milliseconds added to time since boot, which also counts deep
        // sleep; for example, now=5000 and fireIn=60000 give an alarm at 65000.
        long now = SystemClock.elapsedRealtime();
        long notificationTime = now + fireIn;
        Notification notification = makeNotification(notificationId, title, body, data);
        PendingIntent pendingIntent = makePendingIntent(notificationId, notification);
        // The WAKEUP type wakes the device to deliver the broadcast; set lets the system batch
        // alarms, so delivery time is not exact.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, notificationTime, pendingIntent);

        Log.d("Unity", String.format("DBeam Java - scheduled notification %s for time %d (now=%d).",
                notification, notificationTime, now));
    }

	@SuppressWarnings({"UnusedDeclaration", "WeakerAccess"})
	public void cancelNotification(int notificationId)
	{
		// Intents match by component and request code, not by extras, so this bare intent with the
		// same id finds the PendingIntent made by makePendingIntent.
		Intent cancelIntent = new Intent(context, NotificationBroadcastReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                notificationId, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
    }

	@SuppressWarnings({"WeakerAccess", "UnusedDeclaration"})
	public void cancelAll()
    {
        // Removes notifications this app has already posted; alarms that have not fired yet stay
        // scheduled.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

	/**
	 *
	 * @param notificationId request code of the tap intent, so each notification keeps its own data
	 * @param title the main-line of the notification
	 * @param message body of the notification
	 * @param data data from unity to be passed on to the activity when the notification is tapped
	 * @return Notification to be scheduled with the AlarmManager
	 */
    private Notification makeNotification(int notificationId, String title, String message, String data)
    {
        Intent openContainingApp = new Intent(context, PelleRiaActivity.class);
		openContainingApp.putExtra(NotificationBroadcastReceiver.NOTIFICATION_DATA_KEY, data);
		// FLAG_UPDATE_CURRENT replaces the extras on an existing PendingIntent that has the same
		// request code, so scheduling an id again delivers the newest data.
		PendingIntent openAppIntent = PendingIntent.getActivity(context, notificationId, openContainingApp, PendingIntent.FLAG_UPDATE_CURRENT);
    	NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(message);
        notificationBuilder.setContentIntent(openAppIntent); //notification tap will launch this intent
        notificationBuilder.setSmallIcon(notificationIcon);
		notificationBuilder.setColor(notificationColor);
        return notificationBuilder.build();
    }

    private PendingIntent makePendingIntent(int notificationId, Notification notification)
    {
        // The built Notification travels as a Parcelable extra; the receiver reads it back under
        // the same key and posts it under the same id.
        Intent notificationIntent = new Intent(context, NotificationBroadcastReceiver.class);
        notificationIntent.putExtra(NotificationBroadcastReceiver.NOTIFICATION_ID, notificationId);
        notificationIntent.putExtra(NotificationBroadcastReceiver.NOTIFICATION, notification);
        return PendingIntent.getBroadcast(context, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
