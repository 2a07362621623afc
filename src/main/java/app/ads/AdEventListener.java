/*
 * Callbacks for one ad's load result, load failure and closing.
 */
package app.ads;

public interface AdEventListener {
	void onAdLoaded();

	void onAdFailed(String error);

	void onAdClosed();
}
