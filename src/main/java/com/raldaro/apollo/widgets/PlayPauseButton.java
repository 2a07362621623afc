package com.raldaro.apollo.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.apptool.mp3.player4.R;

import app.ads.MusicUtils;

public class PlayPauseButton extends ImageButton implements View.OnClickListener {

    public PlayPauseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    /**
     * On the bottom bar the button has no frame, so the bar shows around its image.
     */
    public void setBottomActionBar(boolean bottomActionBar) {
        if (bottomActionBar) {
            setBackgroundColor(Color.TRANSPARENT);
        }
    }

    @Override
    public void onClick(View v) {
        if (MusicUtils.service == null) {
            return;
        }
        if (MusicUtils.service.isPlaying()) {
            MusicUtils.service.pause();
        } else {
            MusicUtils.service.play();
        }
        updateState();
    }

    public void updateState() {
        boolean playing = MusicUtils.service != null && MusicUtils.service.isPlaying();
        setImageResource(playing ? R.drawable.btn_pause : R.drawable.btn_play);
    }
}
