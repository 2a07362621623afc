/*
 * Stand-in for the ad network's SDK (not the real one): also hears an interstitial shown and closed.
 */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
	void onInterstitialDisplayed(Ad ad);

	void onInterstitialDismissed(Ad ad);
}
