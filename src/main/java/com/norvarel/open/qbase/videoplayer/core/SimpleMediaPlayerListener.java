package com.norvarel.open.qbase.videoplayer.core;

/**
 * An IMediaPlayerListener that ignores every event; override the ones you need.
 */
public class SimpleMediaPlayerListener implements IMediaPlayerListener {
}
