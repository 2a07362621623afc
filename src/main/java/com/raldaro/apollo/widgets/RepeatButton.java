package com.raldaro.apollo.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.apptool.mp3.player4.R;

import app.ads.MusicUtils;
import app.ads.PlaybackService;

public class RepeatButton extends ImageButton implements View.OnClickListener {

    public RepeatButton(Context context, AttributeSet attrs) {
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

    /**
     * Cycles off, all, one.
     */
    @Override
    public void onClick(View v) {
        if (MusicUtils.service == null) {
            return;
        }
        switch (MusicUtils.service.getRepeatMode()) {
            case PlaybackService.REPEAT_NONE:
                MusicUtils.service.setRepeatMode(PlaybackService.REPEAT_ALL);
                break;
            case PlaybackService.REPEAT_ALL:
                MusicUtils.service.setRepeatMode(PlaybackService.REPEAT_CURRENT);
                break;
            default:
                MusicUtils.service.setRepeatMode(PlaybackService.REPEAT_NONE);
                break;
        }
        updateState();
    }

    public void updateState() {
        int mode = MusicUtils.service != null ? MusicUtils.service.getRepeatMode()
                : PlaybackService.REPEAT_NONE;
        switch (mode) {
            case PlaybackService.REPEAT_ALL:
                setImageResource(R.drawable.btn_repeat_all);
                break;
            case PlaybackService.REPEAT_CURRENT:
                setImageResource(R.drawable.btn_repeat_one);
                break;
            default:
                setImageResource(R.drawable.btn_repeat_off);
                break;
        }
    }
}
