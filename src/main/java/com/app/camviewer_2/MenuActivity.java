/*
 * Edits the connection settings of one of nine cameras and writes them to the "shared_pref_name"
 * preferences that MainActivity reads. Selecting a button first snapshots the fields into
 * prevCamera, then loads the chosen camera's host, port, username, password and wifi flag into the
 * fields. The wifi flag exists only as the visibility of wifi_cross_img, which taps on ll_wifi
 * toggle. Save writes the flag back, along with the text fields, under the current index. Copy
 * fills an all-empty form from the snapshot, so settings can be carried from one camera to another
 * before saving.
 */
package com.app.camviewer_2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class MenuActivity extends AppCompatActivity {
    private final static String TAG = "LTEK";
    private final static int MAX_CAMERA = 9;
    ImageView imageView_back;
    ImageView wifi_cross_img;
    LinearLayout ll_wifi;
    List<ImageButton> buttons = new ArrayList<>();
    /**
     * Starts at 1, but setButtonEnabled at the end of onCreate overwrites it with the index passed
     * by MainActivity.
     */
    int currCamera = 1;
    EditText domain, username, password, port, camera;
    AppCompatButton save_btn, delete_btn, copy_btn;
    /**
     * Raw map of the form at the last camera switch: the four text values, plus "wifi_cross_img"
     * as "1" or "".
     */
    Map prevCamera = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        ActionBar actionBar = getSupportActionBar();
        actionBar.hide();

        imageView_back = findViewById(R.id.img_back_menu_dialog);
        wifi_cross_img = findViewById(R.id.img_speaker_view);
        ll_wifi = findViewById(R.id.ll_wifi);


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

        domain = findViewById(R.id.et_dyn_dns_domain);
        username = findViewById(R.id.et_username);
        password = findViewById(R.id.et_password);
        port = findViewById(R.id.et_port);
        save_btn = findViewById(R.id.btnSaveDetail);
        camera = findViewById(R.id.et_camera);
        delete_btn = findViewById(R.id.btnDeleteDetail);
        copy_btn = findViewById(R.id.btnCopyDetail);


        imageView_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        wifi_cross_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick: IMAGE TAPPED");
                // Tapping the cross always turns the wifi flag off, whereas a tap on ll_wifi
                // toggles it either way.
                wifi_cross_img.setVisibility(View.GONE);

            }
        });
        ll_wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick: WIFI Tapped");

                if (wifi_cross_img.getVisibility() == View.GONE) {
                    wifi_cross_img.setVisibility(View.VISIBLE);

                } else {
                    wifi_cross_img.setVisibility(View.GONE);

                }
            }

        });
        delete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the form and the flag on screen only; the preferences are not touched
                // until Save.
                domain.setText("");
                username.setText("");
                password.setText("");
                port.setText("");
                wifi_cross_img.setVisibility(View.GONE);
            }
        });
        copy_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copy acts only when all four text fields are empty, so it never overwrites typed
                // values; the flag also comes from the snapshot.
                if(domain.getText().toString().equals("")&&username.getText().toString().equals("")
                        &&password.getText().toString().equals("")&&port.getText().toString().equals("")) {
                    try {

                            // copyCamera already ran once in onCreate, so every key is present; a
                            // missing one would make toString throw, which the catch below prints.
                            // For example: view camera 1 with its host and port, select an empty
                            // camera 2, tap Copy, then Save, and index 1 receives camera 1's
                            // values.
                            String txtDynDns= prevCamera.get("txtDynDNS").toString();
                            String txtUsername = prevCamera.get("txtUsername").toString();
                            String txtPassword = prevCamera.get("txtPassword").toString();
                            String txtPort = prevCamera.get("txtPort").toString();
                            String wifiView =prevCamera.get("wifi_cross_img").toString();

                            System.out.println("copy data ");
                            System.out.println(txtDynDns);
                            System.out.println(txtUsername);
                            System.out.println(txtPort);
                            System.out.println(wifiView);
                            domain.setText(txtDynDns);
                            username.setText(txtUsername);
                            password.setText(txtPassword);
                            port.setText(txtPort);
                            if (Objects.equals(wifiView, "1"))
                            {
                                wifi_cross_img.setVisibility(View.VISIBLE);

                            } else {
                                wifi_cross_img.setVisibility(View.GONE);
                            }

                    } catch (Exception e) {
                        System.out.println("error " + e.getMessage());
                    }
                }


            }
        });

        for (int i = 0; i < MAX_CAMERA; i++) {
            int finalI = i;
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
        save_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
// Only displays the one-based number that setText writes.
camera.setEnabled(false);
        // Selects the camera MainActivity was showing, or index 0 if the extra is absent; this
        // also snapshots the freshly inflated fields.
        setButtonEnabled(getIntent().getIntExtra("camera", 0));
    }

     /**
      * Stores each field's contents as getText returns them, and the flag as a string that the
      * copy handler compares with "1".
      */
     void copyCamera(){
         prevCamera.put("txtDynDNS", domain.getText());
         prevCamera.put("txtUsername", username.getText());
         prevCamera.put("txtPassword", password.getText());
         prevCamera.put("txtPort", port.getText());
         String isChecked = "";
         if (wifi_cross_img.getVisibility() == View.VISIBLE) {
             isChecked = "1";
         }
         prevCamera.put("wifi_cross_img", isChecked);
     }

    void setButtonEnabled(int i) {
       // Must come before setText, which overwrites the fields with the new camera's stored
       // values; in the reverse order the snapshot would hold the new camera rather than the
       // previous one.
       copyCamera();
        for (int j = 0; j < MAX_CAMERA; j++) {
            buttons.get(j).setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.l_tek_primary));
        }
        currCamera = i;
        // i must lie in 0..8, the range of buttons.
        buttons.get(i).setBackgroundTintList(ContextCompat.getColorStateList(this, R.color.l_tek_selected));
        setText(i);
    }

    void setText(int i) {
        try {
            // Index 2 appears as "3".
            camera.setText(""+(i+1));
            SharedPreferences sharedPreferences = getSharedPreferences("shared_pref_name", Context.MODE_PRIVATE);
            // Unset keys load as empty fields and a false flag, so an unconfigured camera shows an
            // empty form.
            domain.setText(sharedPreferences.getString("SubDomain" + i, ""));
            port.setText(sharedPreferences.getString("Port" + i, ""));
            username.setText(sharedPreferences.getString("username" + i, ""));
            password.setText(sharedPreferences.getString("password" + i, ""));
            Log.d(TAG, "setText: WIFI" + sharedPreferences.getBoolean("wifi" + i, false));

            if (sharedPreferences.getBoolean("wifi" + i, false)) {
                wifi_cross_img.setVisibility(View.VISIBLE);
            } else {
                wifi_cross_img.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            System.out.println("error");
        }


    }

    void save() {
        SharedPreferences sharedPreferences = getSharedPreferences("shared_pref_name", Context.MODE_PRIVATE);
        SharedPreferences.Editor myEdit = sharedPreferences.edit();
        // The keys match those MainActivity.updateCamera reads, indexed by the button last
        // selected.
        myEdit.putString("SubDomain" + currCamera, domain.getText().toString());
        myEdit.putString("Port" + currCamera, port.getText().toString());
        myEdit.putString("username" + currCamera, username.getText().toString());
        myEdit.putString("password" + currCamera, password.getText().toString());
        // Any visibility other than GONE saves as true.
        myEdit.putBoolean("wifi" + currCamera, wifi_cross_img.getVisibility() != View.GONE);
        // commit writes synchronously, so the values are in place when MainActivity resumes and
        // reloads the current camera.
        myEdit.commit();
        Toast.makeText(this, "Kamera gespeichert", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(TAG, currCamera);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        currCamera = savedInstanceState.getInt(TAG);
        // super restores the views' saved text first. Reselecting then snapshots that text and
        // overwrites the fields with the stored preferences, so unsaved edits leave the form.
        setButtonEnabled(currCamera);
    }

}
