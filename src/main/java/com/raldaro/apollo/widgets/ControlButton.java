package com.raldaro.apollo.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import app.ads.ApolloService;
import app.ads.MusicUtils;

/**
 * A playback control: its click acts on the service, once one is bound.
 */
abstract class ControlButton extends ImageButton implements View.OnClickListener {

    ControlButton(Context context, AttributeSet attrs) {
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
        if (MusicUtils.service != null) {
            act(MusicUtils.service);
        }
    }

    abstract void act(ApolloService service);
}
