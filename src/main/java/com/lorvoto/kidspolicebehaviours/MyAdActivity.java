/*
 * Ad screen placed between a call button and CallActivity. It takes fileId and isCancelationCall
 * from its Intent, shows the large ad URL in a WebView, and on close passes both values unchanged
 * to a new CallActivity. Install opens the store for the advertised package and leaves this screen
 * open.
 */
package com.lorvoto.kidspolicebehaviours;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's own large ad, shown before a call: the image at SplashScreen.largeAdImg, a button to
 * install SplashScreen.largeAdPkg, and a close button that goes on to the call.
 */
public class MyAdActivity extends AppCompatActivity {

    private WebView largeAdWebView;
    private Button installBtn, closeBtn;
    private int fileId;
    private boolean isCancelationCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_ad);

        Intent intent = getIntent();
        // These values are only forwarded; the defaults match CallActivity's, so a missing extra
        // still arrives there as 0 and false.
        fileId = intent.getIntExtra("fileId", 0);
        isCancelationCall = intent.getBooleanExtra("isCancelationCall", false);

        largeAdWebView = findViewById(R.id.largeAdWebView);
        installBtn = findViewById(R.id.installBtn);
        closeBtn = findViewById(R.id.closeBtn);

        // The URL is read from the static SplashScreen field when this screen is created, so it is
        // whatever value had been set by then.
        largeAdWebView.loadUrl(SplashScreen.largeAdImg);
        buttons();
    }

    private void buttons() {

        installBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SettingsActivity.openAppsInStore(MyAdActivity.this, SplashScreen.largeAdPkg);
            }
        });

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyAdActivity.this, CallActivity.class);
                intent.putExtra("fileId", fileId);
                intent.putExtra("isCancelationCall", isCancelationCall);
                startActivity(intent);
                // finish takes the ad off the back stack, so going back from the call does not
                // return to it.
                finish();
            }
        });
    }
}
