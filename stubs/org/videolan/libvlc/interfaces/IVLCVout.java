/*
 * Stand-in for LibVLC's video output (see LibVLC.java).
 */
package org.videolan.libvlc.interfaces;

import android.view.SurfaceView;

public interface IVLCVout {
    void setWindowSize(int width, int height);

    void setVideoView(SurfaceView videoView);

    void attachViews();
}
