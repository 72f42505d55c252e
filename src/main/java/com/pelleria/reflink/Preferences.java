/*
 * Gives the reflink package one private preferences file and the key under which the install
 * referrer is stored.
 */
package com.pelleria.reflink;

import android.content.Context;
import android.content.SharedPreferences;

class Preferences
{
	static final String SPKEY_REFERRER = "install-referrer";

	static SharedPreferences GetSharedPreferences(Context context)
	{
		return context.getSharedPreferences("com.pelleria.reflink", Context.MODE_PRIVATE);
	}

}
