/*
 * Shows a screen of five accent buttons under a flashing siren image, with one banner slot below.
 * onCreate reads the "isCancelation" extra, binds the views, starts the siren timer, wires the
 * buttons and requests a Google banner; each button then opens either CancelationActivity or
 * BehaviorsActivity with a two-letter "countryCode" extra. Ads fall through in order: the Google
 * banner, then on failure a Facebook banner if SplashScreen enables it, then a WebView loading
 * SplashScreen.adLink. Each stage makes its own container visible and hides the other two.
 * onDestroy cancels the timer and destroys any Facebook view.
 */
package com.lorvoto.kidspolicebehaviours;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

import java.util.Timer;
import java.util.TimerTask;

public class AccentsActivity extends AppCompatActivity {

    private Button sudiBtn, algeriaBtn, iraqiBtn, egyBtn,jordanBtn;
    private Timer sirenTimer;
    private ImageView sirenImageView;
    /**
     * Picks which siren frame the next timer tick draws: true draws siren2, false draws siren3,
     * and each tick flips it.
     */
    private boolean sirenFlag=true;
    private com.google.android.gms.ads.AdView mAdView;

    /**
     * Stays null unless loadFacebookBanner ran with Facebook ads enabled, which is why onDestroy
     * checks it.
     */
    private AdView fbAdView;
    private LinearLayout fbAdContainer;
    private WebView myAdWebView;

    /**
     * Set once in onCreate and read by every button at click time to choose the next screen.
     */
    private boolean isCancelationCall=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_accents);
        Intent intent=getIntent();
        if (intent!=null){
            // getBooleanExtra returns false when the key is absent, so a launch without the extra
            // goes to BehaviorsActivity.
            isCancelationCall=intent.getBooleanExtra("isCancelation",false);
        }
        // Must run first, because sirenTimer, buttons and loadAdmob all dereference the views it
        // looks up; moving it later would throw NullPointerException.
        loadUI();
        sirenTimer();
        buttons();
        loadAdmob();
    }


    private void loadUI(){
        sirenImageView=findViewById(R.id.accentsSiren);

        sudiBtn=findViewById(R.id.sudiBtn);
        algeriaBtn=findViewById(R.id.algeriaBtn);
        iraqiBtn=findViewById(R.id.iraqiBtn);
        egyBtn=findViewById(R.id.egyBtn);
        jordanBtn=findViewById(R.id.jordanBtn);

        myAdWebView=findViewById(R.id.myAdWebView);
        fbAdContainer=findViewById(R.id.banner_container);
    }

    private void buttons(){

        // All five listeners differ only in the country code they send; the target activity is
        // decided when the button is tapped, not when it is wired.
        sudiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                if (isCancelationCall){
                    intent=new Intent(AccentsActivity.this,CancelationActivity.class);
                }
                else {
                    intent=new Intent(AccentsActivity.this,BehaviorsActivity.class);
                }
                // The receiving activity gets "su" here; the other buttons send "iq", "eg", "jo"
                // and "dz".
                intent.putExtra("countryCode","su");
                startActivity(intent);
            }
        });

        iraqiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                if (isCancelationCall){
                    intent=new Intent(AccentsActivity.this,CancelationActivity.class);
                }
                else {
                    intent=new Intent(AccentsActivity.this,BehaviorsActivity.class);
                }
                intent.putExtra("countryCode","iq");
                startActivity(intent);
            }
        });

        egyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                if (isCancelationCall){
                    intent=new Intent(AccentsActivity.this,CancelationActivity.class);
                }
                else {
                    intent=new Intent(AccentsActivity.this,BehaviorsActivity.class);
                }
                intent.putExtra("countryCode","eg");
                startActivity(intent);
            }
        });

        jordanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                if (isCancelationCall){
                    intent=new Intent(AccentsActivity.this,CancelationActivity.class);
                }
                else {
                    intent=new Intent(AccentsActivity.this,BehaviorsActivity.class);
                }
                intent.putExtra("countryCode","jo");
                startActivity(intent);
            }
        });

        algeriaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                if (isCancelationCall){
                    intent=new Intent(AccentsActivity.this,CancelationActivity.class);
                }
                else {
                    intent=new Intent(AccentsActivity.this,BehaviorsActivity.class);
                }
                intent.putExtra("countryCode","dz");
                startActivity(intent);
            }
        });
    }



    private void sirenTimer(){

        sirenTimer=new Timer();
        // Timer threads cannot touch views, so each tick posts its work to the UI thread; with
        // delay 0 and period 500 ms the frames swap twice a second, one full siren2/siren3 cycle
        // per second.
        sirenTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (sirenFlag){
                            sirenImageView.setImageResource(R.drawable.siren2);
                        }
                        else {
                            sirenImageView.setImageResource(R.drawable.siren3);
                        }
                        // sirenFlag is only read and written inside this UI-thread runnable, so
                        // the background timer thread never touches it.
                        sirenFlag=!sirenFlag;
                    }
                });
            }
        },0,500);

    }


    private void loadAdmob(){

        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);


        // A successful Google load hides the WebView and Facebook slots and shows only this
        // banner.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
                myAdWebView.setVisibility(View.GONE);
                fbAdContainer.setVisibility(View.GONE);
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {

                // The Facebook banner, and after it the WebView ad, are only attempted once the
                // Google request has failed.
                super.onAdFailedToLoad(adError);
                // Fall back to the Facebook banner when the request fails.
                loadFacebookBanner();

            }
        });

    }

    private void loadFacebookBanner(){

        // The flag is read at failure time, not at startup, so its current value decides the path.
        if (SplashScreen.isFbAdsEnabled) {
            // Instantiate an AdView object.
            fbAdView = new com.facebook.ads.AdView(this, "FB_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_90);

            // Add the ad view to your activity layout
            fbAdContainer.addView(fbAdView);

            com.facebook.ads.AdListener listener = new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // Ad error callback

                    myAdWebView.setVisibility(View.VISIBLE);
                    // A Facebook failure shows the WebView slot first; callMyAd may hide it again
                    // if no WebView ad can load.
                    mAdView.setVisibility(View.GONE);
                    fbAdContainer.setVisibility(View.GONE);
                    callMyAd();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Ad loaded callback

                    myAdWebView.setVisibility(View.GONE);
                    // Only the Facebook container stays visible once its banner loads.
                    mAdView.setVisibility(View.GONE);
                    fbAdContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                }
            };

            // Request an ad
            fbAdView.loadAd(fbAdView.buildLoadAdConfig().withAdListener(listener).build());
        }
        else {
            // With Facebook ads disabled the code skips straight to the same WebView fallback used
            // when the Facebook banner fails.
            myAdWebView.setVisibility(View.VISIBLE);
            mAdView.setVisibility(View.GONE);
            fbAdContainer.setVisibility(View.GONE);
            callMyAd();
        }
    }

    private void callMyAd(){

        // Both SplashScreen.isMyAdsEnabled and a live network are required; if either is missing
        // the slot is hidden, and after Google and Facebook have failed the screen then shows no
        // ad at all.
        if (SplashScreen.isMyAdsEnabled && isNetworkAvailable()) {
            // An empty link hides the slot instead of loading a blank page.
            if (!SplashScreen.adLink.equals("")) {
                myAdWebView.getSettings().setJavaScriptEnabled(true);
                // LOAD_NO_CACHE makes the ad page come from the network on every load rather than
                // from a stored copy.
                myAdWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

                myAdWebView.setVisibility(View.VISIBLE);

                myAdWebView.setBackgroundColor(Color.TRANSPARENT);
                myAdWebView.loadUrl(SplashScreen.adLink);

                // Consume move events so the ad page cannot be scrolled
                myAdWebView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Returning true consumes only ACTION_MOVE events, so drags are swallowed
                        // while taps (down and up) still reach the WebView and can open links.
                        return (event.getAction() == MotionEvent.ACTION_MOVE);
                    }
                });
            } else {
                myAdWebView.setVisibility(View.GONE);
            }
        }
        else {

            myAdWebView.setVisibility(View.GONE);
        }
    }


    private boolean isNetworkAvailable() {
        //this a function to detrmine if the is internet or not
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // API 23 and later use getActiveNetwork and NetworkCapabilities; older devices use the
        // NetworkInfo path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network activeNetwork = cm.getActiveNetwork();
            // getActiveNetwork returns null when there is no default network, which counts as
            // offline.
            if (activeNetwork == null) return false;
            NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(activeNetwork);

            // Returns true when the active network uses Wi-Fi, cellular, Bluetooth or Ethernet; a
            // network with only another transport yields false, as do missing capabilities.
            if (networkCapabilities != null &&
                    (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH) ||
                            networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)))
                return true;
            else
                return false;
        } else {
            NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
            // Requires both an active network entry and a connected state; a network that is still
            // connecting yields false.
            if (activeNetworkInfo != null && activeNetworkInfo.isConnected())
                return true;
            else
                return false;
        }
    }



    @Override
    protected void onDestroy() {

        // cancel stops any further ticks, so no frame changes are posted to the destroyed
        // activity's image view.
        if (sirenTimer!=null){
            sirenTimer.cancel();
        }
        if (fbAdView!=null){
            // Releases the Facebook banner created in loadFacebookBanner.
            fbAdView.destroy();
        }
        super.onDestroy();
    }
}
