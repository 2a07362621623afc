/*
 * Stand-in for the ad network's SDK (not the real one). A load answers on the main looper:
 * loaded for a placement id, an error for an empty one. Its images are the placeholder files
 * beside this class, handed out as class-path URLs.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class NativeAd implements Ad {
	private final String placementId;
	private AdListener listener;

	public static class Image {
		private final String url;

		Image(String name) {
			url = NativeAd.class.getResource(name).toString();
		}

		public String getUrl() {
			return url;
		}
	}

	public NativeAd(Context context, String placementId) {
		this.placementId = placementId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (TextUtils.isEmpty(placementId)) {
					listener.onError(NativeAd.this, new AdError("No placement id"));
				} else {
					listener.onAdLoaded(NativeAd.this);
				}
			}
		});
	}

	public String getAdTitle() {
		return "Stand-in ad " + placementId;
	}

	public String getAdBody() {
		return "Shown by the stand-in ad network";
	}

	public String getAdCallToAction() {
		return "Learn more";
	}

	public Image getAdIcon() {
		return new Image("ad_icon.png");
	}

	public Image getAdCoverImage() {
		return new Image("ad_cover.png");
	}

	public Image getAdChoicesIcon() {
		return new Image("ad_choices.png");
	}
}
