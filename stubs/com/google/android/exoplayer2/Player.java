/*
 * Stand-in for ExoPlayer's Player: Maven Central serves ExoPlayer only at 2.14.2, which lacks
 * Listener.onPlayerError(PlaybackException). Only what this app calls is here.
 */
package com.google.android.exoplayer2;

public interface Player {
    int STATE_READY = 3;

    interface Listener {
        default void onPlaybackStateChanged(int playbackState) {
        }

        default void onPlayerError(PlaybackException error) {
        }
    }
}
