/*
 * Logs info lines, prefixed with the given tag, only after enable is called; empty messages are
 * dropped and logging errors are swallowed.
 */
package app.ads;

import android.text.TextUtils;
import android.util.Log;

public class GameLog {
	private static boolean enabled = false;

	public static void enable() {
		enabled = true;
	}

	public static void log(String msg, String tag) {

		try {
			if (enabled && !TextUtils.isEmpty(msg)) {
				Log.i("GAME7_PLUGINS_006", tag + " " + msg);
			}
		} catch (Exception e) {
		}

	}

	public static boolean isEnabled() {
		return enabled;
	}
}
