package com.norvarel.open.biz.login.ui.widget.click;

import android.view.MotionEvent;
import android.view.View;

/**
 * Dims a view while it is pressed. The touch is not consumed, so clicks still arrive.
 */
public class ViewClickEffectListener implements View.OnTouchListener {

    private static final float PRESSED_ALPHA = 0.6f;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                v.setAlpha(PRESSED_ALPHA);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                v.setAlpha(1f);
                break;
            default:
                break;
        }
        return false;
    }
}
