package com.pritelio;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowLog;

/** Reads what reached Unity from the log of the UnityPlayer stand-in. */
public final class UnityMessages {
	private static final String PREFIX = "UnitySendMessage ";

	/** Each message sent so far, as "GameObject.Method(message)". */
	public static List<String> sent() {
		List<String> sent = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
			// Other lines under the Unity tag, such as MainActivity's, are skipped. Only this
			// prefix marks a UnitySendMessage call.
			if (item.msg.startsWith(PREFIX)) {
				sent.add(item.msg.substring(PREFIX.length()));
			}
		}
		return sent;
	}
}
