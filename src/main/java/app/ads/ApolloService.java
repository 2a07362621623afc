package app.ads;

import android.os.Binder;
import android.os.IBinder;

/**
 * What the activities ask of the playback service.
 */
public interface ApolloService {
	void open(long[] list, int position);

	boolean isPlaying();

	void play();

	void pause();

	void prev();

	void next();

	int getShuffleMode();

	void setShuffleMode(int mode);

	int getRepeatMode();

	void setRepeatMode(int mode);

	long getAudioId();

	long getAlbumId();

	String getTrackName();

	String getArtistName();

	String getAlbumName();

	/**
	 * The service's binder; it lives in this process, so no call crosses a process.
	 */
	abstract class Stub extends Binder implements ApolloService {
		public static ApolloService asInterface(IBinder service) {
			return service instanceof ApolloService ? (ApolloService) service : null;
		}
	}
}
