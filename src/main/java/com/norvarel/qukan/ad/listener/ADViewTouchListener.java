/*
 * Stores the raw screen coordinates of each touch down and up in an ADClickListener, so the click
 * that follows can report them.
 */
package com.norvarel.qukan.ad.listener;

import android.view.MotionEvent;
import android.view.View;

public class ADViewTouchListener implements View.OnTouchListener {
    ADClickListener clickListener;

    public ADViewTouchListener(ADClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if(clickListener == null) {
            return  false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                clickListener.setDownXY(event.getRawX(), event.getRawY());
                break;
            case MotionEvent.ACTION_UP:
                clickListener.setUpXY(event.getRawX(), event.getRawY());
                break;
            default:
                break;
        }
        // Returning false never consumes the event, so the view still fires its click listener
        // after ACTION_UP.
        return false;
    }
}
