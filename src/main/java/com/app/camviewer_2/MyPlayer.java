/*
 * Keeps one ExoPlayer in static fields behind a lazily created singleton shared by all callers.
 * setPlayer releases any current player, then builds one that plays an RTSP URL on the given
 * surface holder and sends events to the given listener. freeUpResources stops and releases it.
 */
package com.app.camviewer_2;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.rtsp.RtspMediaSource;

import java.util.Timer;
import java.util.function.Consumer;

class MyPlayer {
    static Context context;
    static ExoPlayer player;
    static MediaSource mediaSource;
    static Timer t;
    private static MyPlayer INSTANCE;
    static boolean timerRunning;
    static Consumer<Double> callback;

    @Override
    protected void finalize() throws Throwable {
        t.cancel();
        Log.d("TAG", "finalize: Timer Stopped");
        super.finalize();
        Log.d("TAG", "finalize: Timer Stopped twice?");
    }

    /**
     * Only the first call stores the context and creates the timer; later calls ignore c.
     */
    public static MyPlayer getInstance(Context c) {
        if (INSTANCE == null) {
            INSTANCE = new MyPlayer();
            context = c;
            t = new Timer();
            timerRunning = false;
        }
        return INSTANCE;
    }

    void setPlayer(String USERNAME, String PASSWORD, String subDomain, String PORT, Context context, SurfaceHolder _surfaceHolder, Player.Listener listener,Consumer<Double> escape) {
        this.freeUpResources();
        try {
            player = new ExoPlayer.Builder(context).build();
            player.addListener(listener);
            player.setVideoSurfaceHolder(_surfaceHolder);
            mediaSource = new RtspMediaSource.Factory().setUserAgent("admin").setDebugLoggingEnabled(false).setForceUseRtpTcp(true).setTimeoutMs(10000).createMediaSource(MediaItem.fromUri("rtsp://" + Uri.encode(USERNAME) + ":" + Uri.encode(PASSWORD) + "@" + subDomain + ":" + PORT));

            player.setMediaSource(mediaSource);
            player.prepare();
            player.play();

            callback=escape;
        } catch (Exception e) {
            Log.d("LTEK", "setPlayer: " + e.getMessage());
        }
    }

    void freeUpResources() {
        if (player != null) {
            player.stop();
            player.clearVideoSurface();
            player.clearAuxEffectInfo();
            player.clearMediaItems();
            player.release();
            // Once the fields are null, further calls do nothing until the next setPlayer.
            player = null;
            mediaSource = null;
        }
    }
}
