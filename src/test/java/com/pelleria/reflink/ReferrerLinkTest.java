/*
 * Checks that referrers which arrive before Unity asks are held until GetReferrer. After that
 * call, later broadcasts and setReferrer go straight to Unity, in order. Asking with nothing
 * stored still sends a reply with empty text.
 */
package com.pelleria.reflink;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.pelleria.UnityMessages;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReferrerLinkTest
{
	private final Context context = RuntimeEnvironment.getApplication();

	/** Each test starts as a new process would: Unity has not asked yet. */
	@Before
	public void newProcess() throws Exception
	{
		// _requested is static and outlives a single test in the same class loader. Resetting it
		// makes each test independent of the order the tests run in.
		Field requested = ReferrerLinkPlugin.class.getDeclaredField("_requested");
		requested.setAccessible(true);
		requested.set(null, false);
	}

	private void install(String referrer)
	{
		// Targeting this package lets the manifest receiver get the broadcast, and idling runs the
		// receiver before install returns.
		context.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").setPackage(context.getPackageName()).putExtra("referrer", referrer));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void theInstallReferrerReachesUnityOnlyOnceItAsks()
	{
		install("utm_source=friend");
		assertEquals(Collections.emptyList(), UnityMessages.sent());

		// The held friend referrer is sent here. The later broadcast and setReferrer follow
		// directly, giving three messages in order.
		ReferrerLinkPlugin.GetReferrer(context);
		install("utm_source=later");
		ReferrerLinkPlugin.setReferrer("utm_source=set", context);

		assertEquals(Arrays.asList("ReferrerLinkService.AddReferrer(utm_source=friend)",
				"ReferrerLinkService.AddReferrer(utm_source=later)",
				"ReferrerLinkService.AddReferrer(utm_source=set)"), UnityMessages.sent());
	}

	@Test
	public void withNothingStoredUnityGetsAnEmptyReferrer()
	{
		ReferrerLinkPlugin.GetReferrer(context);
		assertEquals(Collections.singletonList("ReferrerLinkService.AddReferrer()"), UnityMessages.sent());
	}
}
