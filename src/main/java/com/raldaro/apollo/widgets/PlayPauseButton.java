/*
 * Switches the service between playing and paused, and shows the matching play or pause image.
 */
package com.raldaro.apollo.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.apptool.mp3.player4.R;

import app.ads.ApolloService;
import app.ads.MusicUtils;

public class PlayPauseButton extends ControlButton {

    public PlayPauseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void act(ApolloService service) {
        if (service.isPlaying()) {
            service.pause();
        } else {
            service.play();
        }
        // The image is redrawn at once from the service's new state.
        updateState();
    }

    public void updateState() {
        // With no service bound, the play image is shown.
        boolean playing = MusicUtils.service != null && MusicUtils.service.isPlaying();
        setImageResource(playing ? R.drawable.btn_pause : R.drawable.btn_play);
    }
}
