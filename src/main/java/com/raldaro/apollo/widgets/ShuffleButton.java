package com.raldaro.apollo.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.apptool.mp3.player4.R;

import app.ads.MusicUtils;
import app.ads.PlaybackService;

public class ShuffleButton extends ImageButton implements View.OnClickListener {

    public ShuffleButton(Context context, AttributeSet attrs) {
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
        boolean on = MusicUtils.service.getShuffleMode() != PlaybackService.SHUFFLE_NONE;
        MusicUtils.service.setShuffleMode(on ? PlaybackService.SHUFFLE_NONE : PlaybackService.SHUFFLE_NORMAL);
        updateState();
    }

    public void updateState() {
        boolean on = MusicUtils.service != null
                && MusicUtils.service.getShuffleMode() != PlaybackService.SHUFFLE_NONE;
        setImageResource(on ? R.drawable.btn_shuffle_on : R.drawable.btn_shuffle_off);
    }
}
