/*
 * Reads plug-in properties files from the folder in GameApplication.CONFIG, checks whether a
 * package is installed, and resolves this app's resources by name.
 */
package app.ads;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.smartads.plugin.GameApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class PluginUtils {

	/**
	 * The properties file of that name in the config folder, or null when it is absent.
	 */
	public static Map<String, String> getConfigMap(Context ctx, String name) {
		File file = new File(GameApplication.CONFIG, name);
		if (!file.exists()) {
			return null;
		}
		Properties properties = new Properties();
		// The file is read as UTF-8. A read failure answers null, the same as an absent file.
		try (Reader reader = new InputStreamReader(new FileInputStream(file), "UTF-8")) {
			properties.load(reader);
		} catch (IOException e) {
			return null;
		}
		// The properties are copied into a plain string map, so a line key=value maps key to
		// value.
		Map<String, String> map = new HashMap<String, String>();
		for (String key : properties.stringPropertyNames()) {
			map.put(key, properties.getProperty(key));
		}
		return map;
	}

	public static boolean isInstalled(Context ctx, String packageName) {
		// A null or empty name answers false without asking the package manager.
		if (TextUtils.isEmpty(packageName)) {
			return false;
		}
		try {
			ctx.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static int getDrawableId(Context ctx, String name) {
		// getIdentifier answers 0 when no resource of that name and type exists. The same holds
		// for the layout and view lookups below.
		return ctx.getResources().getIdentifier(name, "drawable", ctx.getPackageName());
	}

	public static int getLayoutId(Context ctx, String name) {
		return ctx.getResources().getIdentifier(name, "layout", ctx.getPackageName());
	}

	public static int getViewId(Context ctx, String name) {
		return ctx.getResources().getIdentifier(name, "id", ctx.getPackageName());
	}
}
