package com.raldaro.apollo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.ContentValues;
import android.os.Looper;
import android.provider.MediaStore;

import com.raldaro.apollo.ui.activities.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.ads.PlaybackService;

/**
 * The host's part, as a device gives it: the playback service bound for real, a player that
 * plays any source, and songs in the media store as the media scanner puts them there.
 */
public final class Host {

    public static final int SONG_MS = 3000;

    private static final List<String> albums = new ArrayList<String>();

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Starts the program and waits past the banner's delay.
     */
    public static HomeActivity startHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle(1100);
        return home;
    }

    public static PlaybackService startPlaybackService() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SONG_MS, 0));
        PlaybackService service = Robolectric.setupService(PlaybackService.class);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, PlaybackService.class), service.onBind(null));
        return service;
    }

    /**
     * Songs of one album share an album id, as the scanner gives them.
     */
    public static long addSong(String title, String artist, String album) {
        if (!albums.contains(album)) {
            albums.add(album);
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.ALBUM, album);
        values.put(MediaStore.Audio.Media.ALBUM_ID, albums.indexOf(album) + 1);
        return ContentUris.parseId(RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values));
    }
}
