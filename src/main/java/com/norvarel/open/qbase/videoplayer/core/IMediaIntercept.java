package com.norvarel.open.qbase.videoplayer.core;

import android.net.Uri;
import android.view.ViewGroup;

/**
 * Lets a controller veto player actions. A true return blocks the action.
 */
public interface IMediaIntercept {

    boolean interceptPlay(Uri uri);

    boolean interceptPreVideo(Uri uri);

    boolean interceptOrientation(int orientation);

    /**
     * The parent the controller view goes into, or null for the player's own container.
     */
    ViewGroup interceptControlAttachView();
}
