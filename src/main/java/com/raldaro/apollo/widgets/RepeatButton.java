/*
 * Moves the service to its next repeat mode on each click, and shows an image for the current
 * mode.
 */
package com.raldaro.apollo.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.apptool.mp3.player4.R;

import app.ads.ApolloService;
import app.ads.MusicUtils;
import app.ads.PlaybackService;

public class RepeatButton extends ControlButton {

    public RepeatButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Cycles off, all, one.
     */
    @Override
    void act(ApolloService service) {
        switch (service.getRepeatMode()) {
            case PlaybackService.REPEAT_NONE:
                service.setRepeatMode(PlaybackService.REPEAT_ALL);
                break;
            case PlaybackService.REPEAT_ALL:
                service.setRepeatMode(PlaybackService.REPEAT_CURRENT);
                break;
            // Any other value, including repeat-one, goes back to off.
            default:
                service.setRepeatMode(PlaybackService.REPEAT_NONE);
                break;
        }
        // The image is read back from the service, not taken from the value just set.
        updateState();
    }

    public void updateState() {
        // Without a service the mode counts as off, so the off image shows.
        int mode = MusicUtils.service != null ? MusicUtils.service.getRepeatMode()
                : PlaybackService.REPEAT_NONE;
        switch (mode) {
            case PlaybackService.REPEAT_ALL:
                setImageResource(R.drawable.btn_repeat_all);
                break;
            case PlaybackService.REPEAT_CURRENT:
                setImageResource(R.drawable.btn_repeat_one);
                break;
            // Any mode other than all or one also shows the off image.
            default:
                setImageResource(R.drawable.btn_repeat_off);
                break;
        }
    }
}
