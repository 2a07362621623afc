package com.smartads.plugin;

import android.app.Application;

import java.io.File;

public class GameApplication extends Application {
	private static GameApplication instance = null;

	/**
	 * The plug-in's config folder, in the app's files; op_push and slen live here.
	 */
	public static String CONFIG = null;

	public static GameApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		File config = new File(getFilesDir(), "smartads");
		config.mkdirs();
		CONFIG = config.getPath();
	}
}
