/*
 * Wraps one Facebook SDK interstitial. load marks a load as pending and runs the SDK load through
 * AdTaskRunner. The SDK callbacks update the loaded and loading flags and pass results on to the
 * AdEventListener. show displays the ad only when both this wrapper and the SDK report it ready;
 * showing and dismissal are also reported to AdSession.
 */
package app.ads;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

public class FacebookInterstitial {
	private InterstitialAd interstitialAd = null;
	private AdEventListener listener = null;
	private boolean loaded = false;
	private boolean loading = false;
	/**
	 * Passed to AdTaskRunner; the SDK ad itself is created with AdUnitIds.interstitialId.
	 */
	private String placementId = "";

	public FacebookInterstitial(String placementId, Context ctx) {
		this.placementId = placementId;
		interstitialAd = new InterstitialAd(ctx, AdUnitIds.interstitialId);
		interstitialAd.setAdListener(new InterstitialAdListener() {

			@Override
			public void onError(Ad ad, AdError error) {
				GameLog.log("FB: Load Failed:"
						+ ((error != null) ? error.getErrorMessage() : ""),
						"GameAD");
				loaded = false;
				loading = false;
				if (listener != null) {
					// Failures always reach the listener with a null argument.
					listener.onAdFailed(null);
				}
			}

			@Override
			public void onAdLoaded(Ad ad) {
				GameLog.log("FB: Load Success", "GameAD");
				// Interstitial ad is loaded and ready to be displayed
				loaded = true;
				loading = false;
				if (listener != null) {
					listener.onAdLoaded();
				}

			}

			@Override
			public void onAdClicked(Ad ad) {
			}

			@Override
			public void onInterstitialDisplayed(Ad ad) {
			}

			@Override
			public void onInterstitialDismissed(Ad ad) {
				GameLog.log("FB: Close", "GameAD");
				if (listener != null) {
					listener.onAdClosed();
				}
				AdSession.onAdDismissed();
			}

		});

	}

	public void load() {
		// A call while a load is pending is ignored; loading is cleared only by an SDK callback or
		// a thrown exception.
		if (loading) {
			return;
		}
		GameLog.log("FB: Load Ad:" + AdUnitIds.interstitialId, "GameAD");
		loaded = false;
		loading = true;
		AdTaskRunner.execute(placementId, new Runnable() {
			public void run() {
				try {
					interstitialAd.loadAd();
				} catch (Exception e) {
					// An exception here counts as a failed load, so a later load can retry.
					GameLog.log("FB: Load failed:" + e.getMessage(), "GameAd");
					loading = false;
					if (listener != null) {
						listener.onAdFailed(null);
					}
				}

			}
		});
	}

	public void setListener(AdEventListener l) {
		listener = l;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (isLoaded() && interstitialAd.isAdLoaded()) {
			GameLog.log("FB: Show Ad", "GameAD");
			// Cleared before showing so the same ad is not shown twice; a new load is needed.
			loaded = false;
			AdSession.onAdShown();
			interstitialAd.show();
		}
	}

	public void destroy() {
		// Clears loaded so show does nothing unless a later load succeeds.
		interstitialAd.destroy();
		loaded = false;
	}
}
