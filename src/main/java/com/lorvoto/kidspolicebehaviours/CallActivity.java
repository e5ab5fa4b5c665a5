/*
 * Runs one pretend incoming call. onCreate reads the sound id and the cancelation flag from the
 * starting Intent and the caller name from default shared preferences, then wires the two buttons.
 * Answer creates a MediaPlayer and either ends the call at once or lets the completion listener
 * end it, while hang-up ends it directly. endCall is the shared end path: it releases the player,
 * then either shows the siren and starts its Timer or finishes. onDestroy releases the player
 * again and cancels the Timer if one was started.
 */
package com.lorvoto.kidspolicebehaviours;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Incoming call from the caller name saved in settings. Answer plays the raw sound "fileId"; the
 * call ends when the sound ends or on hang-up. After a behaviour call the flashing siren shows if
 * policeAfterCall_KPB is on; otherwise the screen closes.
 */
public class CallActivity extends AppCompatActivity {

    private SharedPreferences sharedPref;

    private TextView callerName;
    private ImageView sirenImageView;
    private Button answerBtn, hangUpBtn;
    private MediaPlayer mediaPlayer;
    private Timer sirenTimer;
    /**
     * Chooses the next siren image: true shows siren2, and each tick flips it, so the images
     * alternate siren2, siren3, siren2.
     */
    private boolean sirenFlag = true;

    /**
     * Raw resource id of the call sound, or 0 when the Intent carries no fileId extra.
     */
    private int fileId;
    /**
     * True for calls from the cancelation path; endCall finishes these instead of showing the
     * siren, whatever the setting.
     */
    private boolean isCancelationCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);

        Intent intent = getIntent();
        // With 0 as the default, an Intent without fileId reaches the answer button as no sound,
        // so that call ends as soon as it is answered.
        fileId = intent.getIntExtra("fileId", 0);
        isCancelationCall = intent.getBooleanExtra("isCancelationCall", false);

        loadUI();
        // The default is used only when the key is absent; a saved empty string shows as an empty
        // name.
        callerName.setText(sharedPref.getString("callerName_KPB", "شرطة الأطفال"));
        buttons();
    }

    private void loadUI() {
        callerName = findViewById(R.id.callerNameTV);
        sirenImageView = findViewById(R.id.callSiren);
        answerBtn = findViewById(R.id.answerBtn);
        hangUpBtn = findViewById(R.id.hangUpBtn);
    }

    private void buttons() {

        answerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hiding answer keeps a second tap from creating a second player over the first
                // one.
                answerBtn.setVisibility(View.GONE);
                // 0 names no sound, and create gives null for a sound it cannot play.
                mediaPlayer = fileId == 0 ? null : MediaPlayer.create(CallActivity.this, fileId);
                if (mediaPlayer == null) {
                    // With no player there is nothing to wait for, so answering goes straight to
                    // the end; with the siren setting on, the siren shows at once.
                    endCall();
                    return;
                }
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        endCall();
                    }
                });
                mediaPlayer.start();
            }
        });

        hangUpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                endCall();
            }
        });
    }

    private void endCall() {
        releasePlayer();
        // The preference defaults to true, so the siren shows unless the user turned it off.
        if (sharedPref.getBoolean("policeAfterCall_KPB", true) && !isCancelationCall) {
            // Both buttons go so that neither can reach endCall again while the siren runs, which
            // would start a second Timer over the first.
            answerBtn.setVisibility(View.GONE);
            hangUpBtn.setVisibility(View.GONE);
            sirenImageView.setVisibility(View.VISIBLE);
            sirenTimer();
        } else {
            finish();
        }
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            // Setting the field to null makes a later call from onDestroy, or a second endCall,
            // skip the player.
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Swaps the two siren images every 500 ms, starting at once, as the other screens do.
     */
    private void sirenTimer() {
        sirenTimer = new Timer();
        // The Timer runs on its own thread, so each tick passes the image change to the UI thread;
        // with delay 0 and period 500 the images are siren2 at 0 ms, siren3 at 500 ms and siren2
        // again at 1000 ms.
        sirenTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (sirenFlag) {
                            sirenImageView.setImageResource(R.drawable.siren2);
                        } else {
                            sirenImageView.setImageResource(R.drawable.siren3);
                        }
                        sirenFlag = !sirenFlag;
                    }
                });
            }
        }, 0, 500);
    }

    @Override
    protected void onDestroy() {
        releasePlayer();
        if (sirenTimer != null) {
            // sirenTimer stays null when the siren never started, as for a cancelation call or one
            // closed while ringing.
            sirenTimer.cancel();
        }
        super.onDestroy();
    }
}
