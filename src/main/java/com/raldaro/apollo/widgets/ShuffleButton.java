/*
 * Switches the service's shuffle between none and normal, and shows the on or off image.
 */
package com.raldaro.apollo.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.apptool.mp3.player4.R;

import app.ads.ApolloService;
import app.ads.MusicUtils;
import app.ads.PlaybackService;

public class ShuffleButton extends ControlButton {

    public ShuffleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void act(ApolloService service) {
        // Any mode other than none counts as on, so a click turns shuffle off.
        boolean on = service.getShuffleMode() != PlaybackService.SHUFFLE_NONE;
        service.setShuffleMode(on ? PlaybackService.SHUFFLE_NONE : PlaybackService.SHUFFLE_NORMAL);
        updateState();
    }

    public void updateState() {
        // With no service bound, shuffle shows as off.
        boolean on = MusicUtils.service != null
                && MusicUtils.service.getShuffleMode() != PlaybackService.SHUFFLE_NONE;
        setImageResource(on ? R.drawable.btn_shuffle_on : R.drawable.btn_shuffle_off);
    }
}
