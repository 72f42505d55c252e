/*
 * Receives the install-referrer broadcast, saves its referrer extra and passes it to
 * ReferrerLinkPlugin.
 */
package com.pelleria.reflink;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class ReferrerLinkBroadcastReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		final String referrer = intent.getStringExtra("referrer");
		SharedPreferences sp = Preferences.GetSharedPreferences(context);
		sp.edit().putString(Preferences.SPKEY_REFERRER, referrer).apply();
		// Storing first lets a later GetReferrer read the value when Unity has not asked yet.
		ReferrerLinkPlugin.sendReferrer(referrer);
	}
}
