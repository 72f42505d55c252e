/*
 * Extends the Unity player activity so that the Apptentive SDK starts and stops with the
 * activity's visible lifetime. Incoming intent data also goes into the Unity scene. The launching
 * intent and any later intent delivered to a running instance both pass through transmitToUnity.
 * That method sends a VIEW deep-link URI and any notification tap data to named Unity objects by
 * UnitySendMessage.
 */
package com.pelleria;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.apptentive.android.sdk.Apptentive;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerNativeActivity;

public class PelleRiaActivity extends UnityPlayerNativeActivity
{
	/**
	 * Names of the Unity object and method that receive deep-link URIs.
	 */
	protected static final String UNITY_DEEPLINKS = "UnityDeeplinks";
	protected static final String DEEPLINK_METHOD = "onDeeplink";
	
	
	/**
	 * Names of the Unity object and method that receive notification tap data.
	 */
	String DBA_OBJECT = "PelleRiaAndroid";
	String DBA_DATA_METHOD = "OnNotificationData";
	
	@Override
	protected void onStart()
	{
		super.onStart();
	
		Apptentive.onStart(this);
		Log.d("Unity", "DBeam Java - activity onStart called.");
	}	
	
	@Override
	protected void onStop()
	{
		super.onStop();
		
		Apptentive.onStop(this);
		Log.d("Unity", "DBeam Java - activity onStop called.");
	}

	@Override
    protected void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
		transmitToUnity(getIntent());
	}	

	@Override
    protected void onNewIntent(Intent i)
	{
		super.onNewIntent(i);
		// getIntent() still returns the old intent unless setIntent is called, so the new intent
		// is passed in directly.
		transmitToUnity(i);
	}
	
	
    private void transmitToUnity(Intent i)
	{
		Bundle bundle = i.getExtras();
		Log.d("Unity", String.format("DBeam Java - activity onCreate {action=%s} {dataString=%s} {extras=%s}.", i.getAction(), i.getDataString(), bundle));
		
		if (Intent.ACTION_VIEW.equals(i.getAction()))
        {
            String dataString = i.getDataString();
            if (dataString != null)
            {
				UnityPlayer.UnitySendMessage(UNITY_DEEPLINKS, DEEPLINK_METHOD, dataString);
            }
        }
		
		// Checking for the key first means a plain launch sends nothing; a key that is present is
		// forwarded even if its value is null.
		if (bundle != null && bundle.containsKey(NotificationBroadcastReceiver.NOTIFICATION_DATA_KEY))
		{
			String data = bundle.getString(NotificationBroadcastReceiver.NOTIFICATION_DATA_KEY);	
			Log.d("Unity", String.format("DBeam Java - OnNotificationData {data=%s}.", data));
			UnityPlayer.UnitySendMessage(DBA_OBJECT, DBA_DATA_METHOD, data);
		}
	}
}
