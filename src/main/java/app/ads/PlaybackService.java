/*
 * Owns one MediaPlayer and a queue of media-store audio ids, plays songs by position, and reads
 * each song's title, artist and album before starting it. Clients drive it through the in-process
 * Player binder, and each change goes out as a broadcast named com.raldaro.apollo. followed by the
 * event. When a song ends, nextPosition picks the next one under the shuffle and repeat modes. The
 * service stops itself once no client is bound, nothing plays and no activity is visible.
 */
package app.ads;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Log;

import java.io.IOException;
import java.util.Random;

/**
 * Plays a queue of media-store songs and broadcasts each change of song, play state and mode.
 */
public class PlaybackService extends Service {
	public static final int SHUFFLE_NONE = 0;
	public static final int SHUFFLE_NORMAL = 1;
	public static final int REPEAT_NONE = 0;
	public static final int REPEAT_ALL = 1;
	public static final int REPEAT_CURRENT = 2;

	private final Player binder = new Player();
	private final Random random = new Random();
	private MediaPlayer player;
	/**
	 * True while a client is bound. stopIfIdle does not stop the service while this is set.
	 */
	private boolean bound = false;
	private long[] queue = new long[0];
	/**
	 * Stays -1 until open is called. The controls and getAudioId check it before they touch the
	 * queue.
	 */
	private int position = -1;
	private int shuffleMode = SHUFFLE_NONE;
	private int repeatMode = REPEAT_NONE;
	private long albumId = -1;
	private String title, artist, album;

	/**
	 * A finished media scan of file storage sends a refresh broadcast, so that song lists can
	 * reload.
	 */
	private final BroadcastReceiver scannerReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			notifyChange("refresh");
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		player = new MediaPlayer();
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// A result of -1 means the queue ended with nothing repeating. Playback then stays
				// stopped, and the service may stop itself.
				int next = nextPosition(false);
				if (next < 0) {
					notifyChange("playstatechanged");
					stopIfIdle();
				} else {
					playAt(next);
				}
			}
		});
		IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		filter.addDataScheme("file");
		registerReceiver(scannerReceiver, filter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The system does not restart the service after killing it, and the queue and modes live
		// only in its fields.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		bound = true;
		return binder;
	}

	@Override
	public void onRebind(Intent intent) {
		bound = true;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		bound = false;
		stopIfIdle();
		// Returning true makes later binds reach onRebind, which sets bound again.
		return true;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(scannerReceiver);
		player.release();
		super.onDestroy();
	}

	private void stopIfIdle() {
		// All three conditions must hold. For example, a paused song with one activity still
		// visible keeps the service running.
		if (!bound && !player.isPlaying() && MusicUtils.visibleActivities <= 0) {
			stopSelf();
		}
	}

	private void notifyChange(String what) {
		sendBroadcast(new Intent("com.raldaro.apollo." + what));
	}

	/**
	 * The song after the current one, or -1 at the queue's end when nothing repeats. A forced
	 * move (the next button) ignores repeating the current song and wraps at the end.
	 */
	private int nextPosition(boolean force) {
		if (repeatMode == REPEAT_CURRENT && !force) {
			return position;
		}
		// Shuffle needs two or more songs, or the loop below could never pick a position other
		// than the current one. With shuffle on and more songs, a song's end never stops playback.
		if (shuffleMode == SHUFFLE_NORMAL && queue.length > 1) {
			int next;
			do {
				next = random.nextInt(queue.length);
			} while (next == position);
			return next;
		}
		if (position + 1 < queue.length) {
			return position + 1;
		}
		// For example, at position 4 of 5 songs, no repeat gives -1, while repeat all or a forced
		// move gives 0.
		return (repeatMode == REPEAT_NONE && !force) ? -1 : 0;
	}

	private void playAt(int pos) {
		position = pos;
		Uri uri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, queue[pos]);
		readMeta(uri);
		// reset clears the previous song so that a new data source can be set.
		player.reset();
		try {
			player.setDataSource(this, uri);
			player.prepare();
			player.start();
		} catch (IOException e) {
			Log.w("PlaybackService", "Cannot play " + uri, e);
		}
		notifyChange("metachanged");
		notifyChange("playstatechanged");
	}

	private void readMeta(Uri uri) {
		// Cleared first, so a failed lookup leaves no values from the previous song.
		title = artist = album = null;
		albumId = -1;
		Cursor cursor = getContentResolver().query(uri, new String[] {
				MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
				MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ALBUM_ID }, null, null, null);
		if (cursor == null) {
			return;
		}
		if (cursor.moveToFirst()) {
			title = cursor.getString(0);
			artist = cursor.getString(1);
			album = cursor.getString(2);
			albumId = cursor.getLong(3);
		}
		cursor.close();
	}

	private class Player extends ApolloService.Stub {
		public void open(long[] list, int pos) {
			// The list is cloned, so later changes to the caller's array do not reach the queue.
			queue = list.clone();
			playAt(pos);
		}

		public boolean isPlaying() {
			return player.isPlaying();
		}

		public void play() {
			if (position >= 0 && !player.isPlaying()) {
				player.start();
				notifyChange("playstatechanged");
			}
		}

		public void pause() {
			if (player.isPlaying()) {
				player.pause();
				notifyChange("playstatechanged");
			}
		}

		public void prev() {
			if (position >= 0) {
				// From the first song, previous wraps around to the last one.
				playAt(position > 0 ? position - 1 : queue.length - 1);
			}
		}

		public void next() {
			if (position >= 0) {
				// This move is forced, so repeat-one still advances and the queue wraps at its
				// end.
				playAt(nextPosition(true));
			}
		}

		public int getShuffleMode() {
			return shuffleMode;
		}

		public void setShuffleMode(int mode) {
			shuffleMode = mode;
			notifyChange("shufflemodechanged");
		}

		public int getRepeatMode() {
			return repeatMode;
		}

		public void setRepeatMode(int mode) {
			repeatMode = mode;
			notifyChange("repeatmodechanged");
		}

		public long getAudioId() {
			return position >= 0 ? queue[position] : -1;
		}

		public long getAlbumId() {
			return albumId;
		}

		public String getTrackName() {
			return title;
		}

		public String getArtistName() {
			return artist;
		}

		public String getAlbumName() {
			return album;
		}
	}
}
