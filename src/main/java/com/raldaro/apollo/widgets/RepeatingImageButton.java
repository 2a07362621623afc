package com.raldaro.apollo.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

import com.apptool.mp3.player4.R;

import app.ads.MusicUtils;

/**
 * The previous or the next button, by its id. Held down, its click repeats.
 */
public class RepeatingImageButton extends ImageButton implements View.OnClickListener {

    private static final long REPEAT_INTERVAL = 300;

    private final Runnable repeater = new Runnable() {
        @Override
        public void run() {
            if (isPressed()) {
                performClick();
                postDelayed(this, REPEAT_INTERVAL);
            }
        }
    };

    public RepeatingImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
        setLongClickable(true);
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
        if (getId() == R.id.action_button_previous) {
            MusicUtils.service.prev();
        } else {
            MusicUtils.service.next();
        }
    }

    /**
     * A long press starts the repeats; they stop once the button is released.
     */
    @Override
    public boolean performLongClick() {
        removeCallbacks(repeater);
        post(repeater);
        return true;
    }
}
