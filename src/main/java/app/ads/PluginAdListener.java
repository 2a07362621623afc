/*
 * Told, with the tag and ad type, when an ad is shown and when it closes.
 */
package app.ads;

import com.smartads.ads.AdType;

public interface PluginAdListener {
	void onAdShown(String adTag, AdType adType);

	void onAdClosed(String adTag, AdType adType);
}
