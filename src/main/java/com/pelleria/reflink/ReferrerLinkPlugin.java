package com.pelleria.reflink;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class ReferrerLinkPlugin
{
    private final static String REFERRER_KEY = Preferences.SPKEY_REFERRER;
    private final static String PREFERENCES_NAME = "com.pelleria.reflink";
    /**
     * Set on the first GetReferrer call and never cleared. It resets only with a new process.
     */
    private static boolean _requested = false;

    public static void GetReferrer(Context context)
    {
        Log.i("Unity", "Java code received GetReferrer request from Csharp code.");

        // Null when nothing is stored, which sendReferrer sends as "".
        String referrer = getPreferences(context).getString(REFERRER_KEY, null);

        //indicate that the referrer has been requested (to avoid sending before its been requested)
        //also used as a flag for sending at time of receipt
        _requested = true;

        sendReferrer(referrer);
    }

    /**
     * Persisting first lets a later GetReferrer find the value even if Unity has not asked yet.
     */
    public static void setReferrer(String referrer, Context context)
    {
        Log.i("Unity", String.format("Java code setting referrer '%s'.", referrer));

        SharedPreferences preferences = getPreferences(context);
        preferences.edit().putString(REFERRER_KEY, referrer).apply();
        sendReferrer(referrer);
    }

    /**
     * Attempt to send the referrer string to unity, but only if requested.
     * @param referrer referrer string (null will be sent as empty "")
     */
    static void sendReferrer(String referrer)
    {
        //Send referrer only if it was requested.
        if (_requested)
        {
            Log.i("Unity", String.format("Referrer was requested. Sending '%s' from Java.", referrer));
            // The Unity object and method names must match the receiving script, and null becomes
            // "" here.
            UnityPlayer.UnitySendMessage("ReferrerLinkService", "AddReferrer", referrer == null ? "" : referrer);
        }
        else
        {
            Log.i("Unity", "Referrer not yet requested. NOT sending.");
        }
    }

    private static SharedPreferences getPreferences(Context context)
    {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
