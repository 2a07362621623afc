/*
 * Lazily created singleton, built on the first getInstance call, exposing a shared Activity and
 * RewardListener as public fields.
 */
package app.ads;

import android.app.Activity;

import com.smartads.ads.mediation.video.RewardListener;

public class RewardActivityHolder {
	private static RewardActivityHolder instance = null;

	public static RewardActivityHolder getInstance() {
		if (instance == null) {
			instance = new RewardActivityHolder();
		}
		return instance;
	}

	public Activity activity = null;
	private boolean flag = false;
	public RewardListener listener;
}
