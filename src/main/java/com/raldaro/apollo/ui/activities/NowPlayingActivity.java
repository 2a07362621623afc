/*
 * Shows the title, artist, album and album art of the song that the playback service reports, and
 * refreshes them on each resume and each meta change callback.
 */
package com.raldaro.apollo.ui.activities;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.apptool.mp3.player4.R;

import app.ads.AlbumArtLoader;
import app.ads.MusicUtils;
import app.ads.PlaybackCallback;

/**
 * The current song, large, with the bottom bar as its controls.
 */
public class NowPlayingActivity extends BaseActivity implements PlaybackCallback {

    private ImageView albumArt;

    private TextView title, artist, album;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        albumArt = (ImageView)findViewById(R.id.now_playing_album_art);
        title = (TextView)findViewById(R.id.now_playing_title);
        artist = (TextView)findViewById(R.id.now_playing_artist);
        album = (TextView)findViewById(R.id.now_playing_album);
        // Passes itself to addListener as the PlaybackCallback.
        addListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on each resume as well, so the screen shows the service's state at the moment
        // it appears.
        onMetaChanged();
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_now_playing;
    }

    @Override
    public void onMetaChanged() {
        // With no service bound these texts are null, which a TextView shows as empty, and the art
        // loader shows its placeholder.
        title.setText(MusicUtils.getTitle());
        artist.setText(MusicUtils.getArtistName());
        album.setText(MusicUtils.getAlbumName());
        AlbumArtLoader.getInstance(this).load(albumArt);
    }

    @Override
    public void onRefresh() {
    }
}
