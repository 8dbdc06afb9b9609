package com.norvarel.open.qbase.videoplayer.core;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The overlay a video view hosts. It hears every player event and drives the player through
 * videoControl, which the video view sets when the controller is attached.
 */
public abstract class BaseVideoController extends FrameLayout implements IMediaPlayerListener {

    protected IMediaPlayerControl videoControl;

    public BaseVideoController(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMediaControl(IMediaPlayerControl control) {
        videoControl = control;
    }

    /**
     * Puts the overlay back to its first state before it is detached or reused.
     */
    public abstract void resetView();
}
