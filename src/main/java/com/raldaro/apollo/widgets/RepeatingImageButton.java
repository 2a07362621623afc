package com.raldaro.apollo.widgets;

import android.content.Context;
import android.util.AttributeSet;

import com.apptool.mp3.player4.R;

import app.ads.ApolloService;

/**
 * The previous or the next button, by its id. Held down, its click repeats.
 */
public class RepeatingImageButton extends ControlButton {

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
        setLongClickable(true);
    }

    @Override
    void act(ApolloService service) {
        if (getId() == R.id.action_button_previous) {
            service.prev();
        } else {
            service.next();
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
