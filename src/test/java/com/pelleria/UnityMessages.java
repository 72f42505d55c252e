/*
 * Rebuilds the messages in log order from the stub's lines under tag UnityPlayer. Robolectric
 * clears its log between tests, so each test sees only its own messages.
 */
package com.pelleria;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowLog;

/** What the UnityPlayer stand-in was handed in this test, as "object.method(text)". */
public class UnityMessages
{
	public static List<String> sent()
	{
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer"))
			messages.add(item.msg);
		return messages;
	}
}
