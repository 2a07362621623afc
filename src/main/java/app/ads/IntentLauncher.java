/*
 * Starts the app's screens: the songs of an album or of a search in ProfileActivity, the now
 * playing screen, and the system page for this app.
 */
package app.ads;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.raldaro.apollo.ui.activities.NowPlayingActivity;
import com.raldaro.apollo.ui.activities.ProfileActivity;
import com.raldaro.apollo.ui.fragments.phone.MusicBrowserPhoneFragment;

public class IntentLauncher {

	public static void launchAlbum(Activity activity, long albumId, String artist, String album) {
		Intent intent = new Intent(activity, ProfileActivity.class);
		// ALBUM_ID and QUERY are the keys that the song list fragment reads from the extras
		// ProfileActivity passes on.
		intent.putExtra(MusicBrowserPhoneFragment.ALBUM_ID, albumId);
		// The title gives the album first, so album X by artist Y reads X - Y.
		intent.putExtra(ProfileActivity.TITLE, album + " - " + artist);
		activity.startActivity(intent);
	}

	public static void launchSearch(Activity activity, String query) {
		Intent intent = new Intent(activity, ProfileActivity.class);
		// The search text also serves as the screen's title.
		intent.putExtra(MusicBrowserPhoneFragment.QUERY, query);
		intent.putExtra(ProfileActivity.TITLE, query);
		activity.startActivity(intent);
	}

	/**
	 * The now playing screen does not open itself again from its own bar.
	 */
	public static void launchNowPlaying(Activity activity) {
		if (!(activity instanceof NowPlayingActivity)) {
			activity.startActivity(new Intent(activity, NowPlayingActivity.class));
		}
	}

	/**
	 * This app's page of the system settings.
	 */
	public static void launchSettings(Activity activity) {
		// A package: URI holding the app's own package name selects the details page for this app.
		activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", activity.getPackageName(), null)));
	}
}
