/*
 * Shows a screen of behaviour buttons under a blinking siren. Each tap builds a raw-resource name
 * from the behaviour and the country code passed in the launch intent, then starts CallActivity,
 * or MyAdActivity, with that resource's id, showing a full-screen ad first when one is loaded.
 * Interstitials are tried in order: a loaded Google ad, then a loaded Facebook ad, else the
 * SplashScreen-configured house ad or a direct call. The banner area likewise falls back from a
 * Facebook banner to a WebView page. The shared fileName field carries the last choice from the
 * click handler to the ad dismissal callbacks, which launch the call and request another Google
 * interstitial.
 */
package com.lorvoto.kidspolicebehaviours;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Timer;
import java.util.TimerTask;

public class BehaviorsActivity extends AppCompatActivity {

    /**
     * Swapped between two drawables every 500 ms by the timer started in sirenTimer.
     */
    private ImageView sirenImageView;
    private Button noughtyBtn, wordsBtn, violentBtn, sleepingBtn, homeworkBtn, eatingBtn;
    private Button fightBtn, mobileBtn;
    /**
     * Google interstitial, null until onAdLoaded stores one. It is set back to null after it is
     * dismissed or fails to show, so the same ad is never shown twice.
     */
    private com.google.android.gms.ads.interstitial.InterstitialAd mInterstitialAd;
    /**
     * Facebook interstitial, created only by loadFBIntersitial after a Google load fails and only
     * while SplashScreen.isFbAdsEnabled is true.
     */
    private com.facebook.ads.InterstitialAd fbInterstitialAd;
    private com.facebook.ads.AdView fbAdView;
    private com.google.android.gms.ads.AdView mAdView;
    private WebView myAdWebView;
    private LinearLayout fbAdContainer;


    /**
     * Suffix for resource names, replaced in onCreate by the intent's "countryCode" extra;
     * getStringExtra gives null when that extra is absent.
     */
    private String countryCode = "";
    /**
     * Raw resource name of the last tapped behaviour, written by the click listeners and read
     * later by the ad callbacks. While it is still empty, before the first tap, the dismissal
     * callbacks skip starting a call.
     */
    private String fileName = "";
    private Timer sirenTimer;
    /**
     * Flipped on every timer tick so the image alternates; true means siren2 is shown next.
     */
    private boolean sirenFlag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before loadUI looks up views by id.
        setContentView(R.layout.activity_behaviors);

        // Order matters: loadUI fills the view fields that sirenTimer and loadFacebookBanner use,
        // so calling either of them first would dereference null fields.
        loadUI();
        sirenTimer();
        loadFacebookBanner();
        // Starts the Google interstitial load early, so an ad may already be loaded by the time of
        // the first tap.
        loadIntersitial();

        Intent intent = getIntent();
        // Click listeners are attached only when a launch intent exists; otherwise the activity
        // closes itself.
        if(intent != null){
            // retreive data
            countryCode = intent.getStringExtra("countryCode");
            Log.i("myLog", "countryCode: " + countryCode);
            //continue process
            buttons();
        }else{
            Log.e("myLog", "Error, no country code, intent=null");
            finish();
        }

    }

    private void loadUI() {
        sirenImageView = findViewById(R.id.behavSiren);
        noughtyBtn = findViewById(R.id.noughtyBtn);
        wordsBtn = findViewById(R.id.wordsBtn);
        violentBtn = findViewById(R.id.violentBtn);
        sleepingBtn = findViewById(R.id.sleepingBtn);
        homeworkBtn = findViewById(R.id.homeworkBtn);
        eatingBtn = findViewById(R.id.eatingBtn);
        fightBtn = findViewById(R.id.fightBtn);
        mobileBtn = findViewById(R.id.mobileBtn);
        mAdView = findViewById(R.id.adView);
        myAdWebView = findViewById(R.id.myAdWebView);
        fbAdContainer = findViewById(R.id.banner_container);
    }

    /**
     * Each of the eight listeners follows one pattern: a behaviour prefix plus countryCode goes
     * into fileName, then runIntersitial runs. For example, with countryCode "us", tapping
     * fightBtn sets fileName to "fight_us". Adding a behaviour needs a view lookup in loadUI, a
     * listener here and a raw resource of that name for each country.
     */
    private void buttons() {

        noughtyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fileName = "naughty_" + countryCode;
                runIntersitial();
            }
        });

        wordsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fileName = "words_" + countryCode;
                runIntersitial();
            }
        });

        violentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fileName = "violent_" + countryCode;
                runIntersitial();
            }
        });

        sleepingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fileName = "sleeping_" + countryCode;
                runIntersitial();
            }
        });

        homeworkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fileName = "homework_" + countryCode;
                runIntersitial();
            }
        });

        eatingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fileName = "eating_" + countryCode;
                runIntersitial();
            }
        });

        fightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fileName = "fight_" + countryCode;
                runIntersitial();
            }
        });

        mobileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fileName = "mobile_" + countryCode;
                runIntersitial();
            }
        });
    }

    /**
     * Reached only when neither interstitial is ready. With house ads enabled and both the large
     * ad package and image set, it opens MyAdActivity, or goes straight to CallActivity if that
     * package is already installed. Otherwise it opens CallActivity directly. Every path passes
     * the same fileId and an isCancelationCall of false.
     */
    private void showMyAd(String fileName){

        if(SplashScreen.isMyAdsEnabled && !SplashScreen.largeAdPkg.equals("") && !SplashScreen.largeAdImg.equals("")){
            Intent intent;
            if(isPackageExisted(SplashScreen.largeAdPkg)){
                // advertised app already installed, go straight to the call
                intent = new Intent(BehaviorsActivity.this, CallActivity.class);
            }else{
                // show in activity ad
                intent = new Intent(BehaviorsActivity.this, MyAdActivity.class);
            }
            intent.putExtra("fileId", getFileID(fileName));
            intent.putExtra("isCancelationCall", false);
            startActivity(intent);

        }else{
            // start alert activity
            Intent intent = new Intent(BehaviorsActivity.this, CallActivity.class);
            intent.putExtra("fileId", getFileID(fileName));
            intent.putExtra("isCancelationCall", false);
            startActivity(intent);
        }
    }

    /**
     * Asks PackageManager for the package's info; a NameNotFoundException is taken to mean the
     * package is not installed and gives false.
     */
    public boolean isPackageExisted(String targetPackage){
        PackageManager pm= getPackageManager();
        try {
            pm.getPackageInfo(targetPackage,PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    /**
     * Resolves a name in res/raw to its resource id; getIdentifier returns 0 when no resource of
     * that name exists, and that 0 is passed on as the fileId extra.
     */
    private int getFileID(String fileName){
        return getResources().getIdentifier(fileName, "raw", getPackageName());
    }

    /**
     * The Timer fires on a background thread with no initial delay and a 500 ms period. ImageView
     * changes must happen on the UI thread, hence runOnUiThread. Tick 0 shows siren2, the 500 ms
     * tick shows siren3, the 1000 ms tick shows siren2 again. The timer is cancelled in onDestroy.
     */
    private void sirenTimer() {
        sirenTimer = new Timer();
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

    /**
     * Uses the first available option: the Google interstitial, then the Facebook one, else
     * showMyAd. When an ad is shown, the call is started only from its dismiss or failure
     * callback, so this screen stays behind the ad until it closes.
     */
    private void runIntersitial(){
        if(mInterstitialAd != null) {
            mInterstitialAd.show(BehaviorsActivity.this);

            // Dismissal and show failure are handled alike: clear the reference, start
            // CallActivity for the current fileName and request a fresh Google ad. The click,
            // impression and shown callbacks only log.
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                @Override
                public void onAdClicked() {
                    // Called when a click is recorded for an ad.
                    Log.d("MyAdmob", "Ad was clicked.");
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when ad is dismissed.
                    // Set the ad reference to null so you don't show the ad a second time.
                    Log.d("MyAdmob", "Ad dismissed fullscreen content.");
                    mInterstitialAd = null;
                    // An empty fileName skips both the call and the reload, so no new Google ad is
                    // requested in that case.
                    if(fileName != null && !fileName.equals("")) {
                        Intent intent = new Intent(BehaviorsActivity.this, CallActivity.class);
                        intent.putExtra("fileId", getFileID(fileName));
                        intent.putExtra("isCancelationCall", false);
                        startActivity(intent);
                        loadIntersitial();
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when ad fails to show.
                    Log.e("MyAdmob", "Ad failed to show fullscreen content.");
                    mInterstitialAd = null;
                    if(fileName != null && !fileName.equals("")) {
                        Intent intent = new Intent(BehaviorsActivity.this, CallActivity.class);
                        intent.putExtra("fileId", getFileID(fileName));
                        intent.putExtra("isCancelationCall", false);
                        startActivity(intent);
                        loadIntersitial();
                    }
                }

                @Override
                public void onAdImpression() {
                    // Called when an impression is recorded for an ad.
                    Log.d("MyAdmob", "Ad recorded an impression.");
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when ad is shown.
                    Log.d("MyAdmob", "Ad showed fullscreen content.");
                }
            });
        }else if(isFbInterstitialReady()){
            // The call for this path is started by onInterstitialDismissed in the listener set up
            // in loadFBIntersitial.
            fbInterstitialAd.show();
        }
        else {
            Log.d("MyAdmob", "The interstitial ad wasn't ready yet.");
            // With no ad loaded, the house ad or the call opens immediately.
            showMyAd(fileName);
        }
    }

    /**
     * Loading is asynchronous, and the result arrives only in the callbacks below. A failure
     * chains to loadFBIntersitial, so a Facebook interstitial is requested only after a Google
     * load has failed.
     */
    private void loadIntersitial(){
        AdRequest adRequest = new AdRequest.Builder().build();
        com.google.android.gms.ads.interstitial.InterstitialAd.load(BehaviorsActivity.this, "ca-app-pub-0000000000000000/0000000000",
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        Log.i("MyAdmob", "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        Log.d("MyAdmob", loadAdError.toString());
                        mInterstitialAd = null;
                        loadFBIntersitial();        // next ad
                    }
                });
    }

    private void loadFBIntersitial() {
        if(SplashScreen.isFbAdsEnabled) {
            // Each call builds a new Facebook ad object and stores it in the field in place of any
            // earlier one.
            this.fbInterstitialAd = new com.facebook.ads.InterstitialAd(this, "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
            // Create listeners for the Interstitial Ad
            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial ad displayed callback
                    Log.e("myFacebookAds", "Interstitial ad displayed.");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Interstitial dismissed callback
                    Log.e("myFacebookAds", "Interstitial ad dismissed.");

                    // After this dismissal the Google load is requested again, so later taps
                    // prefer a Google ad once one has loaded.
                    if (fileName != null && !fileName.equals("")) {
                        Intent intent = new Intent(BehaviorsActivity.this, CallActivity.class);
                        intent.putExtra("fileId", getFileID(fileName));
                        intent.putExtra("isCancelationCall", false);
                        startActivity(intent);
                        loadIntersitial();      // load admob ad
                    }
                }

                // Only logs; no retry follows, so runIntersitial finds no ready Facebook ad and
                // falls through to showMyAd.
                @Override
                public void onError(Ad ad, com.facebook.ads.AdError adError) {
                    // Ad error callback
                    Log.e("myFacebookAds", "Interstitial ad failed to load: " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed
                    Log.d("myFacebookAds", "Interstitial ad is loaded and ready to be displayed!");
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                    Log.d("myFacebookAds", "Interstitial ad clicked!");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                    Log.d("myFacebookAds", "Interstitial ad impression logged!");
                }
            };
            // load the ad
            fbInterstitialAd.loadAd(fbInterstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
        }
    }

    /**
     * True only when Facebook ads are enabled, the ad object exists, it has loaded and it has not
     * been invalidated.
     */
    private boolean isFbInterstitialReady() {
        if(!SplashScreen.isFbAdsEnabled){
            return false;
        }else if(fbInterstitialAd != null && fbInterstitialAd.isAdLoaded() && !fbInterstitialAd.isAdInvalidated()){
            return true;
        }else {
            return false;
        }
    }

    /**
     * Three banner views share the screen, and this code shows one of them. The Facebook container
     * becomes visible once its banner loads; the WebView is shown on error or when Facebook ads
     * are disabled. The Google AdView is hidden on every path here.
     */
    private void loadFacebookBanner() {

        if(SplashScreen.isFbAdsEnabled){
            // Instantiate an AdView object.
            this.fbAdView = new com.facebook.ads.AdView(this, "YOUR_FB_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_90);

            // Add the ad view to your activity layout
            fbAdContainer.addView(fbAdView);

            // Create an ad listener to get notified when the ad is loaded.
            AdListener adListener = new AdListener() {
                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }

                @Override
                public void onError(Ad ad, com.facebook.ads.AdError adError) {
                    // Ad error callback
                    myAdWebView.setVisibility(View.VISIBLE);
                    mAdView.setVisibility(View.GONE);
                    fbAdContainer.setVisibility(View.GONE);
                    callMyAd();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Ad loaded callback
                    myAdWebView.setVisibility(View.GONE);
                    mAdView.setVisibility(View.GONE);
                    fbAdContainer.setVisibility(View.VISIBLE);
                }
            };

            // Request an ad
            this.fbAdView.loadAd(fbAdView.buildLoadAdConfig().withAdListener(adListener).build());

        }else{
            // Same fallback as onError, used when Facebook ads are switched off.
            myAdWebView.setVisibility(View.VISIBLE);
            mAdView.setVisibility(View.GONE);
            fbAdContainer.setVisibility(View.GONE);
            callMyAd();
        }

    }

    /**
     * Loads SplashScreen.adLink into the WebView, with JavaScript enabled and caching off, only
     * when house ads are on, a network is available and the link is non-empty. Otherwise the
     * WebView is hidden too, so no banner area remains visible.
     */
    private void callMyAd() {

        if(SplashScreen.isMyAdsEnabled && isNetworkAvailable() && !SplashScreen.adLink.equals("")){

            myAdWebView.getSettings().setJavaScriptEnabled(true);
            myAdWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            myAdWebView.setVisibility(View.VISIBLE);

            myAdWebView.setBackgroundColor(Color.TRANSPARENT);
            myAdWebView.loadUrl(SplashScreen.adLink);
            // Returning true for ACTION_MOVE consumes drag events so the page cannot be scrolled,
            // while down and up events still reach the WebView, so taps keep working.
            myAdWebView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return (motionEvent.getAction() == MotionEvent.ACTION_MOVE);
                }
            });

        }else{
            myAdWebView.setVisibility(View.GONE);
        }

    }

    /**
     * On API 23 and later, it checks the active network's transports (Wi-Fi, cellular, Ethernet or
     * Bluetooth), which confirms a link exists but not that the internet is reachable. Earlier
     * versions fall back to NetworkInfo.isConnected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        // test for connection
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A null active network means no default network, so this reports false.
            Network activeNetwork = cm.getActiveNetwork();
            if (activeNetwork != null) {
                NetworkCapabilities networkCapabilities = cm.getNetworkCapabilities(activeNetwork);
                if (networkCapabilities != null &&
                        (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                                || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                                || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                                || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)
                        )) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }

        else {
            NetworkInfo activeNetworkInfo = cm.getActiveNetworkInfo();
            return activeNetworkInfo != null && activeNetworkInfo.isConnected();
        }
    }

    /**
     * Cancelling the timer stops further UI posts to the siren image. The Facebook banner and
     * interstitial are destroyed here, before super.onDestroy runs.
     */
    @Override
    protected void onDestroy() {

        if (sirenTimer != null) {
            sirenTimer.cancel();
        }

        if (fbAdView != null) {
            fbAdView.destroy();
        }

        if(fbInterstitialAd != null)
            fbInterstitialAd.destroy();

        super.onDestroy();
    }
}
