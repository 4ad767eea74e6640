/*
 * Stand-in for ExoPlayer's MediaSource (see ExoPlayer.java).
 */
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.PlaybackException;

public interface MediaSource {
    /** Blocks until the source answers or fails; returns null when it answers, else why not. */
    PlaybackException open();
}
