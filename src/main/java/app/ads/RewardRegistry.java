/*
 * Keeps a shared RewardListener in a public static field, alongside private static activity and
 * flag state.
 */
package app.ads;

import android.app.Activity;

import com.smartads.ads.mediation.video.RewardListener;

public class RewardRegistry {
	private static Activity activity = null;
	private static boolean rewardFlag = false;
	public static RewardListener listener;
}
