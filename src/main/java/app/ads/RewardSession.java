/*
 * Lazily created singleton exposing a RewardListener, a Context and the rewarded and closed flags,
 * both starting false, as public fields.
 */
package app.ads;

import android.content.Context;

import com.smartads.ads.mediation.video.RewardListener;

public class RewardSession {
	private static RewardSession instance = null;

	public static RewardSession getInstance() {
		if (instance == null) {
			instance = new RewardSession();
		}
		return instance;
	}

	public RewardListener listener = null;
	public Context context = null;
	public boolean rewarded = false;
	public boolean closed = false;

}
