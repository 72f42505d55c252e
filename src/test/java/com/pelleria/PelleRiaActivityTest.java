/*
 * Checks that the manifest routes a marchtowar link to PelleRiaActivity, that only an ACTION_VIEW
 * intent with data reaches Unity, and that start and stop each reach Apptentive.
 */
package com.pelleria;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PelleRiaActivityTest
{
	@Test
	public void aDeepLinkOpensTheActivityAndReachesUnity()
	{
		Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("marchtowar://battle/7"));
		// Resolving through the package manager tests the manifest's intent filter, not just the
		// activity's own code.
		assertEquals(PelleRiaActivity.class.getName(),
				RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);

		Robolectric.buildActivity(PelleRiaActivity.class, link).setup();
		assertEquals(Collections.singletonList("UnityDeeplinks.onDeeplink(marchtowar://battle/7)"), UnityMessages.sent());
	}

	@Test
	public void aViewIntentWithoutDataOrAnotherActionSendsNothing()
	{
		// A VIEW intent with no data, and a non-VIEW action that has data, must both be ignored.
		Robolectric.buildActivity(PelleRiaActivity.class, new Intent(Intent.ACTION_VIEW)).setup();
		Robolectric.buildActivity(PelleRiaActivity.class, new Intent(Intent.ACTION_SEND, Uri.parse("marchtowar://x"))).setup();
		assertEquals(Collections.emptyList(), UnityMessages.sent());
	}

	@Test
	public void startAndStopReachApptentive()
	{
		Robolectric.buildActivity(PelleRiaActivity.class).setup().stop();
		// The stub logs once per call, so two lines mean onStart and onStop each ran once.
		assertEquals(2, ShadowLog.getLogsForTag("Apptentive").size());
	}
}
