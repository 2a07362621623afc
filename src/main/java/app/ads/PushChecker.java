/*
 * Decides whether a promotional push message should be shown. readPushMessage builds a PushMessage
 * from the op_push config map. pickMessageToShow then counts that id in PushHistory and checks
 * whether the promoted package is installed before applying the repeat delays.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.smartads.plugin.GameApplication;

import java.util.List;
import java.util.Map;

public class PushChecker {
	protected SharedPreferences preferences = null;
	private Context c;

	public PushChecker(Context ctx) {
		c = ctx;
		preferences = PreferenceManager.getDefaultSharedPreferences(ctx
				.getApplicationContext());
	}

	/**
	 * Missing or empty values keep the PushMessage defaults. Package, action, images and texts are
	 * read only when the type is op, ignoring case; other types get just the id and type.
	 */
	public PushMessage readPushMessage() {
		PushMessage message = new PushMessage();

		Map<String, String> configMap = PluginUtils.getConfigMap(c, "op_push");
		if (configMap != null && configMap.size() > 0) {
			if (!TextUtils.isEmpty(configMap.get("id"))) {
				message.id = configMap.get("id");
			}
			if (!TextUtils.isEmpty(configMap.get("type"))) {
				message.type = configMap.get("type");
				if (message.type.equalsIgnoreCase("op")) {
					if (!TextUtils.isEmpty(configMap.get("pname"))) {
						message.packageName = configMap.get("pname");
					}
					if (!TextUtils.isEmpty(configMap.get("action"))) {
						message.action = configMap.get("action");
					}
					if (!TextUtils.isEmpty(configMap.get("icon"))) {
						message.icon = configMap.get("icon");
					}
					if (!TextUtils.isEmpty(configMap.get("img"))) {
						message.img = configMap.get("img");
					}
					if (!TextUtils.isEmpty(configMap.get("title"))) {
						message.title = configMap.get("title");
					}
					if (!TextUtils.isEmpty(configMap.get("message"))) {
						message.message = configMap.get("message");
					}
				}
			}
		}
		return message;

	}

	/**
	 * Returns the message if it was not shown yet, if it was shown once more
	 * than 3 days ago, or twice more than 5 days ago; otherwise, or when its
	 * app is already installed, returns null.
	 */
	public PushMessage pickMessageToShow() {
		PushMessage message = readPushMessage();

		PushHistory hist = new PushHistory(c);
		List<String> ids = hist.loadIds(c);
		long lastShownTime = hist.getLastTime();
		// With no history file lastTime stays 0, so the elapsed time is the whole current time,
		// past any delay.
		long sinceLastShown = System.currentTimeMillis() - lastShownTime;
		int shownTimes = 0;
		// Matches ids ignoring case; a null message id matches nothing, giving a count of 0.
		for (String i : ids) {
			if (i.equalsIgnoreCase(message.id)) {
				shownTimes++;
			}
		}
		boolean installed = PluginUtils.isInstalled(
				GameApplication.getInstance(), message.packageName);
		if (installed) {
			// An installed package overrides any count so the switch falls to null.
			shownTimes = -1;
		}
		// Counts of three or more fall through to null.
		switch (shownTimes) {
		case -1: // App installed
			break;
		case 0:
			return message;
		case 1:
			// 3 days is 259,200,000 ms, and the 5-day check below uses 432,000,000 ms.
			if (sinceLastShown > 3 * 24 * 60 * 60 * 1000L) {
				return message;
			}
			break;
		case 2:
			if (sinceLastShown > 5 * 24 * 60 * 60 * 1000L) {
				return message;
			}
			break;
		case 3:
			break;
		}

		return null;

	}
}
