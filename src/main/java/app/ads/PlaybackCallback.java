/*
 * Hooks for a new current song and for reloading the listed songs.
 */
package app.ads;

public interface PlaybackCallback {
	void onMetaChanged();

	void onRefresh();
}
