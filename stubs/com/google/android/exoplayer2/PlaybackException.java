/*
 * Stand-in for ExoPlayer's PlaybackException, which ExoPlayer 2.14.2 (the only version Maven
 * Central serves) lacks: the reason a stream could not be played.
 */
package com.google.android.exoplayer2;

public class PlaybackException extends Exception {
    public PlaybackException(String message, Throwable cause) {
        super(message, cause);
    }
}
