/*
 * Keeps one tracker, made on first use, and logs each event with its parts joined by slashes, such
 * as ui / click / play.
 */
package app.ads;

import android.content.Context;
import android.util.Log;

public class EventTracker {
	private static EventTracker instance = null;

	public static EventTracker getInstance(Context ctx) {
		if (instance == null) {
			instance = new EventTracker();
		}
		return instance;
	}

	public void trackEvent(String category, String action, String label) {
		Log.i("EventTracker", category + " / " + action + " / " + label);
	}
}
