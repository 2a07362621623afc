/*
 * Loads a Facebook SDK native ad and shows it in AdActivity. Each load creates a fresh NativeAd
 * with its own listener. A successful load preloads its three images through ImageLoader and then
 * notifies the AdEventListener. show stores the ad and listener in the static shownAd and
 * shownListener fields and starts the activity.
 */
package app.ads;

import android.content.Context;
import android.content.Intent;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.NativeAd;
import com.smartads.ads.AdActivity;

public class FacebookNative {
	private NativeAd nativeAd = null;
	private Context context = null;
	private AdEventListener listener = null;
	private boolean loading = false;
	private boolean loaded = false;
	/**
	 * Static hand-off slots written by show; each show overwrites them.
	 */
	public static NativeAd shownAd = null;
	public static AdEventListener shownListener = null;
	private String placementId = "";

	public FacebookNative(String placementId, Context ctx) {
		this.placementId = placementId;
		context = ctx;

	}

	public void load() {
		// Calls made while a load is pending are ignored.
		if (loading) {
			return;
		}

		GameLog.log("FBN: Load Ad:" + AdUnitIds.nativeId, "GameAD");
		loaded = false;
		loading = true;

		nativeAd = new NativeAd(context, AdUnitIds.nativeId);
		nativeAd.setAdListener(new AdListener() {

			@Override
			public void onError(Ad ad, AdError error) {
				GameLog.log("FBN: Load Failed:"
						+ ((error != null) ? error.getErrorMessage() : ""),
						"GameAD");
				loaded = false;
				loading = false;
				if (listener != null) {
					listener.onAdFailed(null);
				}

			}

			@Override
			public void onAdLoaded(Ad ad) {
				// Ignores a load callback from any NativeAd other than the current one.
				if (ad != nativeAd) {
					return;
				}

				GameLog.log("FBN: Load Success", "GameAD");
				// Native ad is loaded and ready to be displayed
				loaded = true;
				loading = false;
				// Images are requested before the listener hears of the load.
				ImageLoader.preload(context, nativeAd.getAdChoicesIcon()
						.getUrl());
				ImageLoader.preload(context, nativeAd.getAdIcon().getUrl());
				ImageLoader.preload(context, nativeAd.getAdCoverImage()
						.getUrl());

				if (listener != null) {
					listener.onAdLoaded();
				}

			}

			@Override
			public void onAdClicked(Ad ad) {

			}
		});

		AdTaskRunner.execute(placementId, new Runnable() {
			public void run() {
				nativeAd.loadAd();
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
		if (isLoaded()) {
			GameLog.log("FBN: Show Ad", "GameAD");
			loaded = false;
			AdSession.onAdShown();
			shownAd = nativeAd;
			shownListener = listener;
			Intent intent = new Intent(context, AdActivity.class);
			// NEW_TASK is required when context is not an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/**
	 * Only clears loaded; a pending load is unaffected and may set it again.
	 */
	public void reset() {
		loaded = false;
	}

}
