/*
 * Runs when a scheduled alarm fires: it takes the Notification and id that
 * LocalNotificationScheduler packed into the broadcast and posts them through NotificationManager.
 * The key constants are shared with the scheduler and the activity, so renaming one changes both
 * sides.
 */
package com.pelleria;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/** BroadcastReceiver to show notifications sent through local notifications. */
public class NotificationBroadcastReceiver extends BroadcastReceiver
{
    public static final String NOTIFICATION = "notification";
    public static final String NOTIFICATION_ID = "notification-id";
	/**
	 * Extra key for the tap data string that PelleRiaActivity forwards to Unity.
	 */
	public static final String NOTIFICATION_DATA_KEY = "com.pelleria.marchtowar.NOTIFICATION_DATA";
	
    @Override
    public void onReceive(Context context, Intent intent)
	{
        // Any exception is logged instead of escaping onReceive.
        try
		{
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = intent.getParcelableExtra(NOTIFICATION);
            // A missing id defaults to 0; posting again with an id already shown replaces that
            // notification.
            int id = intent.getIntExtra(NOTIFICATION_ID, 0);
            notificationManager.notify(id, notification);
			
            Log.d("Unity", String.format("DBeam Java - Sent notification: %s.", notification));
        }
		catch (Exception ex)
		{
            Log.w("Unity", String.format("DBeam Java - Failed to send notification: '%s' - %s.", ex.getMessage(), ex));
        }
    }
}
