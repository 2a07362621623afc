/*
 * Holds the bound playback service for the UI and wraps its calls, answering -1 or null while none
 * is bound. Binds are counted, so the shared reference is cleared only after the last unbind. The
 * count of visible activities is read by PlaybackService before it stops itself.
 */
package app.ads;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.widget.Toast;

import com.apptool.mp3.player4.R;

public class MusicUtils {
	public static ApolloService service = null;

	static int visibleActivities = 0;

	private static int bindings = 0;

	public static final class ServiceToken {
		private final Context context;
		private final ServiceConnection connection;

		ServiceToken(Context context, ServiceConnection connection) {
			this.context = context;
			this.connection = connection;
		}
	}

	/**
	 * Starts the playback service, so it outlives the activity, and binds the callback to it.
	 */
	public static ServiceToken bindToService(Context context, ServiceConnection callback) {
		Intent intent = new Intent(context, PlaybackService.class);
		context.startService(intent);
		// Flags of 0 do not create the service, because startService above already did. On failure
		// null is returned and the bind count is unchanged.
		if (context.bindService(intent, callback, 0)) {
			bindings++;
			return new ServiceToken(context, callback);
		}
		return null;
	}

	public static void unbindFromService(ServiceToken token) {
		token.context.unbindService(token.connection);
		// Cleared only when the last binding goes. For example, two binds then one unbind leave it
		// set.
		if (--bindings == 0) {
			service = null;
		}
	}

	public static void playAll(Context context, long[] list, int position) {
		// Nothing happens when no service is bound or the list is empty.
		if (service != null && list.length > 0) {
			service.open(list, position);
		}
	}

	public static long getCurrentAudioId() {
		return service != null ? service.getAudioId() : -1;
	}

	public static long getAlbumId() {
		return service != null ? service.getAlbumId() : -1;
	}

	public static String getTitle() {
		return service != null ? service.getTrackName() : null;
	}

	public static String getArtistName() {
		return service != null ? service.getArtistName() : null;
	}

	public static String getAlbumName() {
		return service != null ? service.getAlbumName() : null;
	}

	public static void showEmptyQueue(Context context) {
		Toast.makeText(context, R.string.empty_queue, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Counts the visible activities; the service stops only once none is visible.
	 */
	public static void setActivityVisible(Context context, boolean visible) {
		visibleActivities += visible ? 1 : -1;
	}
}
