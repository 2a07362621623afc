/*
 * Posts a custom-layout notification for a message chosen by PushChecker and records it in the
 * slen file that PushHistory reads. showNotification fills a RemoteViews layout from the message
 * and attaches the app's launch intent with img and action extras. It posts the notification and
 * then calls saveToHistory. app and notificationManager are set only when the application context
 * is a GameApplication.
 */
package app.ads;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.RemoteViews;

import com.smartads.plugin.GameApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class PushNotifier {
	private Context c;
	protected GameApplication app;
	private NotificationManager notificationManager;
	/**
	 * Static and filled by the first constructor only; empty when the drawable lookup returns 0.
	 */
	public static Integer[] smallIconIds = null;
	/**
	 * Every constructor replaces it with a new empty synchronized map.
	 */
	public static Map<Object, Boolean> shownMap = null;

	public PushNotifier(Context context) {
		c = context;

		if (c.getApplicationContext() instanceof GameApplication) {
			app = (GameApplication) context.getApplicationContext();
			notificationManager = ((NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE));
		}

		shownMap = Collections
				.synchronizedMap(new HashMap<Object, Boolean>());

		if (smallIconIds == null) {
			List<Integer> smallIconList = new ArrayList<Integer>();
			int starIconId = PluginUtils.getDrawableId(c, "smartads_push_star");
			if (starIconId != 0)
				smallIconList.add(starIconId);
			smallIconIds = smallIconList.toArray(new Integer[0]);
		}
	}

	public void checkAndShow() {
		PushChecker checker = new PushChecker(c);
		PushMessage message = checker.pickMessageToShow();
		if (message != null) {
			showNotification(message);
		}
	}

	public void showNotification(PushMessage message) {
		Notification notification = new Notification();
		RemoteViews remoteViews = new RemoteViews(c.getPackageName(),
				PluginUtils.getLayoutId(c, "smartads_notification"));
		notification.contentView = remoteViews;
		// Replaced below by the app's own icon when the package lookup succeeds.
		notification.icon = android.R.drawable.star_on;
		notification.tickerText = message.title;
		notification.when = System.currentTimeMillis();
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		// AUTO_CANCEL removes the notification once it is tapped.
		notification.flags = notification.flags
				| Notification.FLAG_AUTO_CANCEL;
		String packageName = app.getPackageName();
		try {
			notification.icon = app.getPackageManager().getPackageInfo(
					packageName, 0).applicationInfo.icon;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		remoteViews.setTextViewText(PluginUtils.getViewId(c, "tv_name"),
				message.title);
		remoteViews.setTextViewText(PluginUtils.getViewId(c, "tv_explain"),
				message.message);
		// Falls back to the app icon when the layout icon lookup returns 0.
		int iconId = PluginUtils.getDrawableId(c, "ic_launcher_push");
		if (iconId == 0) {
			try {
				iconId = app.getPackageManager().getPackageInfo(packageName, 0).applicationInfo.icon;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		remoteViews.setImageViewResource(PluginUtils.getViewId(c, "iv_icon"),
				iconId);

		// Tapping opens this app with the message's img and action as extras; FLAG_UPDATE_CURRENT
		// replaces the extras of an earlier pending intent with request code 0.
		Intent notificationIntent = app.getPackageManager()
				.getLaunchIntentForPackage(app.getPackageName())
				.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notificationIntent.putExtra("img", message.img);
		notificationIntent.putExtra("action", message.action);
		notification.contentIntent = PendingIntent.getActivity(c, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		// The fixed id 0 makes a newer notification replace one still showing.
		notificationManager.notify(0, notification);
		// Recorded only after notify, so an exception above leaves no history entry.
		saveToHistory(message);

	}

	/**
	 * Adds an entry keyed by the current time in milliseconds, creating the file when absent. Two
	 * saves in the same millisecond share a key, and the later id wins. Any error is swallowed and
	 * nothing is written.
	 */
	public void saveToHistory(PushMessage message) {
		File confFile = new File(GameApplication.CONFIG + File.separator
				+ "slen");
		try {
			if (confFile.exists()) {
				InputStream inStream = new FileInputStream(confFile);
				Properties properties = new Properties();
				properties.load(inStream);
				inStream.close();
				properties.setProperty("" + System.currentTimeMillis(),
						message.id);
				FileOutputStream outStream = new FileOutputStream(confFile);
				properties.save(outStream, "");
				outStream.close();
			} else {
				Properties properties = new Properties();
				properties.setProperty("" + System.currentTimeMillis(),
						message.id);
				FileOutputStream outStream = new FileOutputStream(confFile);
				properties.save(outStream, "slen");
				outStream.close();
			}

		} catch (Exception e) {

		}
	}

}
