/*
 * Main menu screen. onCreate finds the three buttons and gives each a listener that starts another
 * screen, then reads the static SplashScreen.isAppBlocked flag to decide on the block dialog. Both
 * menu paths open AccentsActivity and differ only by the isCancelation extra. The dialog's button
 * passes SplashScreen.newAppPackage, read at click time, to SettingsActivity.openAppsInStore.
 */
package com.lorvoto.kidspolicebehaviours;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Main menu: the behaviours path, the cancelation path and the settings. While the remote
 * settings block the app, a dialog that cannot be dismissed sends the user to the new app.
 */
public class MainActivity extends AppCompatActivity {

    private Button behaviorsBtn, cancelationBtn, settingsBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        loadUI();
        buttons();
        // The flag is read once per onCreate, so it holds whatever SplashScreen had set by the
        // time this screen was created.
        if (SplashScreen.isAppBlocked) {
            showBlockedDialog();
        }
    }

    private void loadUI() {
        behaviorsBtn = findViewById(R.id.behaviorsBtn);
        cancelationBtn = findViewById(R.id.cancelationBtn);
        settingsBtn = findViewById(R.id.settingsBtn);
    }

    private void buttons() {

        behaviorsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No extra is added, so the accents screen reads isCancelation as false.
                startActivity(new Intent(MainActivity.this, AccentsActivity.class));
            }
        });

        cancelationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // AccentsActivity uses this extra to open CancelationActivity instead of
                // BehaviorsActivity, as AccentsActivityTest checks.
                Intent intent = new Intent(MainActivity.this, AccentsActivity.class);
                intent.putExtra("isCancelation", true);
                startActivity(intent);
            }
        });

        settingsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MainActivity.this, SettingsActivity.class));
            }
        });
    }

    private void showBlockedDialog() {
        // The null listener only makes the positive button exist; show has to come before
        // getButton, which returns null while the dialog has not been created.
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setMessage("انتقل هذا التطبيق إلى تطبيق جديد، حمّله من المتجر")
                .setCancelable(false)
                .setPositiveButton("تحميل", null)
                .show();
        // A listener set on the shown button replaces the one that dismisses the dialog.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog stays open after this, so coming back from the store lands on the
                // same blocked screen.
                SettingsActivity.openAppsInStore(MainActivity.this, SplashScreen.newAppPackage);
            }
        });
    }
}
