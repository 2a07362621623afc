/*
 * Stand-in for the ad network's SDK (not the real one): hears a load's outcome.
 */
package com.facebook.ads;

public interface AdListener {
	void onError(Ad ad, AdError error);

	void onAdLoaded(Ad ad);

	void onAdClicked(Ad ad);
}
