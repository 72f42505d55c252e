/*
 * Only logs each message under tag UnityPlayer; Unity's player would deliver it to the named
 * GameObject.
 */
package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the Unity engine's player, which no registry serves. It logs each message that the
 * Java side sends to a Unity script, so a run shows what reached Unity.
 */
public class UnityPlayer
{
	public static void UnitySendMessage(String gameObject, String method, String message)
	{
		Log.i("UnityPlayer", gameObject + "." + method + "(" + message + ")");
	}
}
