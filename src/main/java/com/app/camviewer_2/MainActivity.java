/*
 * Shows the live RTSP stream of one of nine cameras picked from a row of buttons, and a menu
 * button opens MenuActivity for the current camera. Selecting a camera reads its host, port,
 * credentials and wifi flag from the "shared_pref_name" preferences, under keys ending in the
 * zero-based index. When the flag is false it plays through the ExoPlayer singleton MyPlayer, and
 * when it is true through MyVLCPlayer, releasing the other player. ExoPlayer reports back through
 * this activity's Player.Listener methods, which switch between the progress bar, the video
 * surface and the error layout.
 */
package com.app.camviewer_2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;

import java.util.ArrayList;
import java.util.List;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.MediaPlayer;

/**
 * Serves as the listener passed to MyPlayer, so ExoPlayer events arrive in onPlayerError and
 * onPlaybackStateChanged.
 */
public class MainActivity extends AppCompatActivity implements SurfaceHolder.Callback, Player.Listener {
    private final static String TAG = "LTEK";
    private final static int MAX_CAMERA = 9;
    // The platform's handler, taken before onCreate replaces it. It ends the app, so an exception
    // on the main thread does not leave the app frozen.
    private final static Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    /**
     * The position in this list is the camera index used in preference keys and in currCamera, so
     * button1 is camera 0.
     */
    List<ImageButton> buttons = new ArrayList<>();
    ProgressBar progressBar;
    LinearLayout errorLL;

    int videoState; // 0->Error 1->intializing(show progress bar) 2->playing

    SurfaceView surfaceView;
    private SurfaceHolder _surfaceHolder;

    /**
     * Zero-based index of the selected camera. It is sent to the menu, saved across recreation and
     * reselected on every resume.
     */
    int currCamera = 0;

    ImageView img_m;
    LibVLC mLibVlc;
    MediaPlayer mediaPlayer;
    MyPlayer myPlayer;

    boolean started = false;

    // onCreate puts all the views in activity_main.xml into variables in MainActivity
    // consequently, initiates videoplayers 
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        img_m = findViewById(R.id.img_menu);
        ImageButton img1 = findViewById(R.id.button1);
        ImageButton img2 = findViewById(R.id.button2);
        ImageButton img3 = findViewById(R.id.button3);
        ImageButton img4 = findViewById(R.id.button4);
        ImageButton img5 = findViewById(R.id.button5);
        ImageButton img6 = findViewById(R.id.button6);
        ImageButton img7 = findViewById(R.id.button7);
        ImageButton img8 = findViewById(R.id.button8);
        ImageButton img9 = findViewById(R.id.button9);

        buttons.add(img1);
        buttons.add(img2);
        buttons.add(img3);
        buttons.add(img4);
        buttons.add(img5);
        buttons.add(img6);
        buttons.add(img7);
        buttons.add(img8);
        buttons.add(img9);

        progressBar = findViewById(R.id.progressBar);
        errorLL= findViewById(R.id.errorLL);

        // MAX_CAMERA must equal the number of buttons added above, or get() goes out of range.
        // finalI gives each listener its own index.
        for (int i = 0; i < MAX_CAMERA; i++) {
            int finalI = i;
            // If wiring a listener throws, the loop stops and the later buttons get no listener.
            try {
                buttons.get(finalI).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        System.out.println("image init" + finalI);
                        setButtonEnabled(finalI);

                    }
                });
            } catch (Exception e) {
                System.out.println("error::");
                System.out.println("error::" + e.getMessage());
                break;
            }
        }
        img_m.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // MenuActivity preselects this index from the "camera" extra.
                startActivity(new Intent(MainActivity.this.getApplicationContext(), MenuActivity.class).putExtra("camera", currCamera));
            }
        });
        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();

        surfaceView = findViewById(R.id.surfaceView);
        _surfaceHolder = surfaceView.getHolder();
        _surfaceHolder.addCallback(this);
        // MyPlayer keeps its ExoPlayer in a static field, so a player left by an earlier instance
        // of this activity is released before this one uses the singleton.
        MyPlayer.getInstance(getApplicationContext()).freeUpResources();
        myPlayer = MyPlayer.getInstance(getApplicationContext());
        started = true;
        // defaultHandler is taken once, when the class loads, so a repeated onCreate replaces the
        // wrapper, but each wrapper still hands off to the platform handler rather than to a
        // previous wrapper.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable throwable) {
                Log.d(TAG, "uncaughtException: 2");
                defaultHandler.uncaughtException(thread, throwable);
            }
        });

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Both singletons outlive the activity. If the first release throws, the second is
            // skipped and only a log line remains.
            myPlayer.freeUpResources();
            MyVLCPlayer.getInstance(getApplicationContext()).freeUpResources();
        } catch (Exception e) {
            Log.d(TAG, "onDestroy: ");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Resets the tint of all nine buttons, highlights button i and restarts playback for camera i;
     * i must lie in 0..8.
     */
    void setButtonEnabled(int i) {

        for (int j = 0; j < MAX_CAMERA; j++) {
            buttons.get(j).setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.l_tek_primary));
        }
        currCamera = i;

        buttons.get(i).setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.l_tek_selected));
        updateCamera(i);

    }

    void updateCamera(int i) {
        try {
            // onPlaybackStateChanged later sets this to 2 when ready, and onPlayerError sets it to
            // 0.
            videoState = 1;

            errorLL.setVisibility(View.GONE);
            SharedPreferences sharedPreferences = getSharedPreferences("shared_pref_name", Context.MODE_PRIVATE);
            // Missing keys read as empty strings and false. For i = 2 the keys are SubDomain2,
            // Port2, username2, password2 and wifi2, the ones MenuActivity saves for the camera it
            // numbers 3.
            String subdomain = sharedPreferences.getString("SubDomain" + i, "");
            String port = sharedPreferences.getString("Port" + i, "");
            String username = sharedPreferences.getString("username" + i, "");
            String password = sharedPreferences.getString("password" + i, "");
           boolean network = sharedPreferences.getBoolean("wifi" + i, false);

            surfaceView.setVisibility(View.VISIBLE);

            // The ExoPlayer path shows the progress bar until STATE_READY. The consumer it passes
            // finishes this activity when called, and any VLC playback is released only after
            // ExoPlayer has been started.
            if (!network) {
                progressBar.setVisibility(View.VISIBLE);
               myPlayer.setPlayer(username,password,subdomain,port,getApplicationContext(),_surfaceHolder,this, val -> {
                   Log.d("TAG ", "Closing: "+val);
                   finish();
               });
                MyVLCPlayer.getInstance(this).freeUpResources();
            } else {
                // The VLC path reports nothing back to this activity. The surface's measured size
                // is passed for the aspect ratio and the window size.
                surfaceView.setVisibility(View.VISIBLE);
                myPlayer.freeUpResources();
                MyVLCPlayer.getInstance(this).setupVLC(username, password, subdomain, port,surfaceView,surfaceView.getMeasuredHeight(),surfaceView.getMeasuredWidth());

            }

        } catch (Exception e) {
        }

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Log.d(TAG, "surfaceDestroyed: ERROR");
    }
    @Override
    public void onPlayerError(PlaybackException error) {
        Player.Listener.super.onPlayerError(error);

        Log.d(TAG, "onPlayerError: error occured" + error.getMessage());
        // Only ExoPlayer calls this, since the listener is registered only there. Both players are
        // released, so the stream stays stopped until a camera is selected again or the activity
        // resumes.
        videoState = 0;
        errorLL.setVisibility(View.VISIBLE);
        MyPlayer.getInstance(getApplicationContext()).freeUpResources();
        surfaceView.setVisibility(View.GONE);
        MyVLCPlayer.getInstance(getApplicationContext()).freeUpResources();
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        Player.Listener.super.onPlaybackStateChanged(playbackState);
        Log.d(TAG, "onPlaybackStateChanged: " + playbackState);
        if (playbackState == Player.STATE_READY) {
            videoState = 2;
            // setting state to playing and hiding progress bar
            progressBar.setVisibility(View.GONE);
            errorLL.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs on the first resume too, which is how playback first starts. On return from
        // the menu it reloads the possibly changed settings of currCamera.
        if(started){
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MainActivity.this.setButtonEnabled(currCamera);
                }
            }, 200);
        }


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onRestoreInstanceState runs before onResume, so the delayed reselect plays the restored
        // camera.
        outState.putInt(TAG, currCamera);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        currCamera = savedInstanceState.getInt(TAG);
    }
}
