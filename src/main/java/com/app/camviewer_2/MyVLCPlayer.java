package com.app.camviewer_2;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.SurfaceView;

import java.util.ArrayList;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.interfaces.IVLCVout;

/**
 * Process-wide holder of one LibVLC instance and its MediaPlayer, used for cameras flagged wifi.
 */
class MyVLCPlayer {
    @Override
    protected void finalize() {
        try {
            mediaPlayer.release();
            mLibVlc.release();
        } catch (Exception e) {
            Log.d("LTEK", "finalize: ");
        }
    }

    static Context context;
    private static MyVLCPlayer INSTANCE;
    static LibVLC mLibVlc;
    static MediaPlayer mediaPlayer;

    public static MyVLCPlayer getInstance(Context c) {
        if (INSTANCE == null) {
            INSTANCE = new MyVLCPlayer();
            context = c;
        }
        return INSTANCE;
    }

    /**
     * The previous playback is stopped, detached and released before new LibVLC and MediaPlayer
     * instances replace the static ones. RTSP runs over TCP, and late frames are not dropped.
     */
    void setupVLC(String USERNAME, String PASSWORD, String subDomain, String PORT, SurfaceView surfaceView,int mHeigh, int mWidth) {
        this.freeUpResources();
        final ArrayList<String> args = new ArrayList<>();
        args.add("--no-drop-late-frames");
        args.add("--rtsp-tcp");
        try {
            mLibVlc = new LibVLC(context, args);
            mediaPlayer = new MediaPlayer(mLibVlc);
            Uri uri = Uri.parse("rtsp://" + Uri.encode(USERNAME) + ":" + Uri.encode(PASSWORD) + "@" + subDomain + ":" + PORT);

            final Media media = new Media(mLibVlc, uri);
            mediaPlayer.setMedia(media);

            // Reduces the view size to a ratio: 1920x1080 gives a GCD of 120 and "16:9". A 0x0
            // size gives a GCD of 0, and the division throws into the catch.
            int gcd = findGCD(mWidth,mHeigh);

            mediaPlayer.setAspectRatio(mWidth/gcd + ":" +  mHeigh/gcd);
            mediaPlayer.getVLCVout().setWindowSize(mWidth,  mHeigh);
            IVLCVout vout = mediaPlayer.getVLCVout();
            vout.setVideoView(surfaceView);

            vout.attachViews();

            media.release();
            mediaPlayer.play();
        } catch (Exception e) {
            Log.d("LTEK", "setupVLC: " + e.getMessage());
        }
    }

    /**
     * Stops playback, detaches from the surface and releases both native objects. Nulling the
     * fields makes repeated calls do nothing, and the next setupVLC builds new ones.
     */
    void freeUpResources() {
        try {
            if (mediaPlayer != null && mLibVlc != null) {
                mediaPlayer.stop();
                mediaPlayer.detachViews();
                mediaPlayer.release();
                mLibVlc.release();
                mediaPlayer = null;
                mLibVlc = null;
            }
        } catch (Exception e) {
            Log.d("LTEK", "freeUpResources: VLC_ERROR-" + e.getMessage());
        }
    }

    // greatest common divisor by repeated subtraction
    public static int findGCD(int number1, int number2) {
        // Inputs must be non-negative. (0, n) gives n, and (0, 0) gives 0, which callers then
        // divide by.
        if (number1 == 0) {
            return number2;
        }
        while (number2 != 0) {
            if (number1 > number2) {
                number1 -= number2;
                continue;
            }
            number2 -= number1;
        }
        return number1;
    }
}
