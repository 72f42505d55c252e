package com.apptentive.android.sdk;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Apptentive SDK, whose service cannot be reached here: it logs the lifecycle
 * calls that the activity makes.
 */
public class Apptentive
{
	public static void onStart(Activity activity)
	{
		Log.i("Apptentive", "onStart " + activity.getClass().getSimpleName());
	}

	public static void onStop(Activity activity)
	{
		Log.i("Apptentive", "onStop " + activity.getClass().getSimpleName());
	}
}
