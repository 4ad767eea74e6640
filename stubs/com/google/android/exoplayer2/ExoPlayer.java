/*
 * Stand-in for ExoPlayer: Maven Central serves ExoPlayer only at 2.14.2, which lacks the
 * PlaybackException API this app calls, and a player engine is not rebuilt here. It decodes and
 * draws nothing. prepare() opens the media source off the calling thread and reports, on the
 * looper the player was built on, STATE_READY when the source answers or onPlayerError when not.
 * After stop() or release() no report arrives.
 */
package com.google.android.exoplayer2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.source.MediaSource;

import java.util.ArrayList;
import java.util.List;

public class ExoPlayer {
    private final Handler handler = new Handler(Looper.myLooper());
    private final List<Player.Listener> listeners = new ArrayList<>();
    private MediaSource mediaSource;
    private MediaSource preparing;

    public static final class Builder {
        public Builder(Context context) {
        }

        public ExoPlayer build() {
            return new ExoPlayer();
        }
    }

    public void addListener(Player.Listener listener) {
        listeners.add(listener);
    }

    public void setVideoSurfaceHolder(SurfaceHolder surfaceHolder) {
    }

    public void setMediaSource(MediaSource mediaSource) {
        this.mediaSource = mediaSource;
    }

    public void prepare() {
        MediaSource source = mediaSource;
        preparing = source;
        new Thread(() -> {
            PlaybackException error = source.open();
            handler.post(() -> {
                if (preparing != source) {
                    return;
                }
                for (Player.Listener listener : new ArrayList<>(listeners)) {
                    if (error == null) {
                        listener.onPlaybackStateChanged(Player.STATE_READY);
                    } else {
                        listener.onPlayerError(error);
                    }
                }
            });
        }).start();
    }

    /** Nothing is decoded, so there is nothing to start. */
    public void play() {
    }

    public void stop() {
        preparing = null;
    }

    public void clearVideoSurface() {
    }

    public void clearAuxEffectInfo() {
    }

    public void clearMediaItems() {
        mediaSource = null;
    }

    public void release() {
        stop();
        listeners.clear();
    }
}
