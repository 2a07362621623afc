/*
 * Holds a banner view and an interstitial plus native ad pair for each tag, all built on the
 * application context that onEnter saves, so onEnter must run first. Loads and shows go through
 * the tag's entries. A show also needs the tag to be resumed and no full-screen ad to be up. The
 * listener is told of shows and closes along with the tag, and onDestroy drops every entry for a
 * tag.
 */
package com.smartads;

import android.content.Context;
import android.view.View;

import com.facebook.ads.AdView;
import com.smartads.ads.AdType;

import app.ads.AdEventListener;
import app.ads.AdSession;
import app.ads.AdUnitIds;
import app.ads.FacebookInterstitial;
import app.ads.FacebookNative;
import app.ads.PluginAdListener;
import app.ads.PluginUtils;
import app.ads.PushNotifier;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The ad plug-in's entry points. Each tag has its own banner and NGS ads.
 */
public class Plugins {
	private static Context context = null;
	private static PluginAdListener adListener = null;
	private static final Map<String, AdView> banners = new HashMap<String, AdView>();
	private static final Map<String, FacebookInterstitial> interstitials = new HashMap<String, FacebookInterstitial>();
	private static final Map<String, FacebookNative> natives = new HashMap<String, FacebookNative>();
	/**
	 * Tags between onResume and onPause. Only these tags may show an NGS ad.
	 */
	private static final Set<String> resumed = new HashSet<String>();

	/**
	 * A push is checked for only when an op_push config is present.
	 */
	public static void onEnter(String tag, Context ctx) {
		// The application context is kept, so the ads built later hold no activity.
		context = ctx.getApplicationContext();
		if (PluginUtils.getConfigMap(ctx, "op_push") != null) {
			new PushNotifier(ctx).checkAndShow();
		}
	}

	public static void initBannerAd(String tag) {
		// Replaces any banner already held for the tag.
		banners.put(tag, new AdView(context, AdUnitIds.bannerId));
	}

	/**
	 * The two NGS ads of a tag get their own task keys, so neither load replaces the other.
	 */
	public static void initNgsAd(final String tag) {
		// One listener is shared by both of the tag's ads, and only a close is passed on, as an
		// NGS close for that tag.
		AdEventListener listener = new AdEventListener() {
			public void onAdLoaded() {
			}

			public void onAdFailed(String error) {
			}

			public void onAdClosed() {
				if (adListener != null) {
					adListener.onAdClosed(tag, AdType.Ngs);
				}
			}
		};
		FacebookInterstitial interstitial = new FacebookInterstitial(tag + ":" + AdUnitIds.interstitialId, context);
		interstitial.setListener(listener);
		interstitials.put(tag, interstitial);
		FacebookNative nativeAd = new FacebookNative(tag + ":" + AdUnitIds.nativeId, context);
		nativeAd.setListener(listener);
		natives.put(tag, nativeAd);
	}

	public static void setPluginAdListener(PluginAdListener listener) {
		adListener = listener;
	}

	public static void loadNewBannerAd(String tag) {
		AdView banner = banners.get(tag);
		if (banner != null) {
			banner.loadAd();
		}
	}

	public static void loadNewNgsAd(String tag) {
		// The two maps gain and lose tags together, so a tag in one map is always in the other.
		if (interstitials.containsKey(tag)) {
			interstitials.get(tag).load();
			natives.get(tag).load();
		}
	}

	public static View adBanner(String tag) {
		return banners.get(tag);
	}

	/**
	 * Shows the tag's loaded interstitial, else its loaded native ad; nothing while another
	 * full-screen ad is up or the tag is not resumed.
	 */
	public static void adNgs(String tag, int index) {
		// A blocked show returns without any listener call.
		if (AdSession.isShowing() || !resumed.contains(tag)) {
			return;
		}
		FacebookInterstitial interstitial = interstitials.get(tag);
		FacebookNative nativeAd = natives.get(tag);
		// The interstitial goes first, so when both are loaded only the interstitial is shown.
		if (interstitial != null && interstitial.isLoaded()) {
			interstitial.show();
		} else if (nativeAd != null && nativeAd.isLoaded()) {
			nativeAd.show();
		} else {
			// When nothing is loaded, no show is reported.
			return;
		}
		if (adListener != null) {
			adListener.onAdShown(tag, AdType.Ngs);
		}
	}

	public static void onResume(String tag, Context ctx) {
		resumed.add(tag);
	}

	public static void onPause(String tag, Context ctx) {
		resumed.remove(tag);
	}

	public static void onDestroy(String tag) {
		// The tag also leaves the resumed set, so a reused tag shows nothing until its next
		// onResume.
		resumed.remove(tag);
		AdView banner = banners.remove(tag);
		if (banner != null) {
			banner.destroy();
		}
		FacebookInterstitial interstitial = interstitials.remove(tag);
		if (interstitial != null) {
			interstitial.destroy();
		}
		FacebookNative nativeAd = natives.remove(tag);
		if (nativeAd != null) {
			// The native ad is reset, not destroyed.
			nativeAd.reset();
		}
	}
}
