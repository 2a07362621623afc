/*
 * Caches two device facts in a lazily created singleton: whether the package com.android.vending
 * is installed, checked once at construction, and whether the default locale matches Locale.CHINA.
 */
package app.ads;

import android.content.pm.PackageInfo;

import com.smartads.plugin.GameApplication;

import java.util.Locale;

public class DeviceInfo {
	public DeviceInfo() {
		checkPlayStore();
	}

	public static DeviceInfo getInstance() {
		return InstanceHolder.INSTANCE;
	}

	/**
	 * The holder class defers construction, and with it the package lookup, until getInstance is
	 * first called.
	 */
	static class InstanceHolder {
		private static DeviceInfo INSTANCE = new DeviceInfo();
	}

	private String locale = null;
	private boolean hasPlayStore = false;

	private String getLocaleCode() {
		if (locale == null) {
			// Read on first use and cached, so later changes to the default locale are not seen.
			locale = ("" + Locale.getDefault()).toUpperCase();
		}
		return locale;
	}

	private void checkPlayStore() {
		PackageInfo playPkg = null;
		try {
			// Any lookup failure, including a missing package, leaves hasPlayStore false.
			playPkg = GameApplication.getInstance().getPackageManager()
					.getPackageInfo("com.android.vending", 0);
		} catch (Exception e) {
		}
		hasPlayStore = playPkg != null;
	}

	public boolean isPlayStoreInstalled() {
		return hasPlayStore;
	}

	public boolean isChinaLocale() {
		// Compares the full locale string, so a Chinese language setting without the CN region
		// does not match.
		return getLocaleCode().equalsIgnoreCase(("" + Locale.CHINA).toUpperCase());
	}

}
