/*
 * Stand-in for LibVLC's MediaPlayer (see LibVLC.java). It decodes and draws nothing: it keeps
 * what it is given and logs, under the tag "LibVLC", what play() would play and how.
 */
package org.videolan.libvlc;

import android.util.Log;
import android.view.SurfaceView;

import org.videolan.libvlc.interfaces.IVLCVout;

public class MediaPlayer {
    private static final String TAG = "LibVLC";
    private final LibVLC libVLC;
    private final Vout vout = new Vout();
    private Media media;
    private String aspectRatio;

    public MediaPlayer(LibVLC libVLC) {
        this.libVLC = libVLC;
    }

    public void setMedia(Media media) {
        this.media = media;
    }

    public void setAspectRatio(String aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public IVLCVout getVLCVout() {
        return vout;
    }

    public void play() {
        Log.i(TAG, "play " + media.uri + " options " + libVLC.options + " aspect " + aspectRatio
                + " window " + vout.width + "x" + vout.height + " attached " + vout.attached);
    }

    public void stop() {
        Log.i(TAG, "stop");
    }

    public void detachViews() {
        vout.attached = false;
        Log.i(TAG, "detachViews");
    }

    public void release() {
        Log.i(TAG, "release");
    }

    private static class Vout implements IVLCVout {
        int width;
        int height;
        SurfaceView videoView;
        boolean attached;

        @Override
        public void setWindowSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        @Override
        public void setVideoView(SurfaceView videoView) {
            this.videoView = videoView;
        }

        @Override
        public void attachViews() {
            attached = videoView != null;
        }
    }
}
