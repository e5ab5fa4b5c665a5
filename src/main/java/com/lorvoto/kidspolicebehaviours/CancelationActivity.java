/*
 * Shows a flashing siren and four buttons that each pick a raw audio resource for the country code
 * passed in the launch intent. The banner slot is filled by a fallback chain: an AdMob banner,
 * then a Facebook banner, then a WebView that loads SplashScreen.adLink. A button press stores
 * fileName and tries an AdMob interstitial, then a loaded Facebook interstitial, then showMyAd.
 * When an interstitial is dismissed, its callback opens CallActivity with the resolved raw id and
 * isCancelationCall set to true, then reloads the interstitial. fileName and mInterstitialAd are
 * shared between the click handlers and the ad callbacks, so each dismissal uses the most recently
 * pressed button.
 */
package com.lorvoto.kidspolicebehaviours;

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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Timer;
import java.util.TimerTask;

public class CancelationActivity extends AppCompatActivity {
    /**
     * Picks which of the two siren drawables the next timer tick shows; every tick flips it.
     */
    private boolean sirenFlag = true;
    private Timer sirenTimer;
    private ImageView sirenImageView;
    private Button officer01, officer02, department01, department02;
    /**
     * countryCode comes from the launch intent; fileName is written by a button press and read
     * later by the interstitial callbacks and showMyAd.
     */
    private String countryCode = "", fileName = "";
    //Ads
    private WebView myAdWebView;
    private AdView fbAdView;
    private LinearLayout fbAdContainer;
    private com.google.android.gms.ads.AdView mAdView;
    private InterstitialAd fbInterstitialAd;
    /**
     * Stays null until an AdMob load succeeds. It is set back to null once the ad is dismissed or
     * fails to show, so the same ad object is never shown twice.
     */
    private com.google.android.gms.ads.interstitial.InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cancelation);

        // loadUI must run before the siren and ad steps, because their callbacks use the views it
        // looks up.
        loadUI();
        sirenTimer();
        loadAdmob();
        loadIntersitial();

        Intent intent = getIntent();
        if (intent != null) {
            // If the extra is absent, getStringExtra returns null and the button names become, for
            // example, "officer01_null". getFileID then finds no such raw resource and returns 0.
            countryCode = intent.getStringExtra("countryCode");
            Log.i("myLog","countryCode: "+countryCode);
            buttons();
        } else {
            Log.e("myLog", "Error, no country code, intent=null");
            finish();
        }

    }

    private void loadUI() {
        sirenImageView = findViewById(R.id.cancelationSiren);
        officer01 = findViewById(R.id.officer01Btn);
        officer02 = findViewById(R.id.officer02Btn);
        department01 = findViewById(R.id.department01Btn);
        department02 = findViewById(R.id.department02Btn);
        myAdWebView = findViewById(R.id.myAdWebView);
        fbAdContainer = findViewById(R.id.banner_container);
    }

    /**
     * Each button builds a resource name from a prefix and the country code, for example "dept02_"
     * plus "fr" gives "dept02_fr". The name is resolved only when navigation actually happens,
     * after the ad step.
     */
    private void buttons() {
        officer01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fileName = "officer01_" + countryCode;
                runIntersitial();
            }
        });

        officer02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fileName = "officer02_" + countryCode;
                runIntersitial();
            }
        });

        department01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fileName = "dept01_" + countryCode;
                runIntersitial();
            }
        });

        department02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fileName = "dept02_" + countryCode;
                runIntersitial();
            }
        });
    }

    private void sirenTimer() {
        sirenTimer = new Timer();
        // Ticks start at once and repeat every 500 ms on the Timer's own thread, so the image
        // alternates between siren2 and siren3 and a full cycle takes one second.
        sirenTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // View changes are posted to the UI thread because Android views must not be
                // touched from the Timer thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (sirenFlag)
                            sirenImageView.setImageResource(R.drawable.siren2);
                        else
                            sirenImageView.setImageResource(R.drawable.siren3);
                        sirenFlag = !sirenFlag;
                    }
                });

            }
        }, 0, 500);
    }

    /**
     * Looks the name up among the app's raw resources; getIdentifier returns 0 when no resource
     * has that name.
     */
    private int getFileID(String fileName) {
        return getResources().getIdentifier(fileName, "raw",
                getPackageName());
    }

    //Ads
    private void loadAdmob() {
        // First step of the banner chain; later steps run only from the failure callbacks below.
        mAdView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        mAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                // Exactly one of the three banner slots is left visible, here the AdMob one.
                myAdWebView.setVisibility(View.GONE);
                fbAdContainer.setVisibility(View.GONE);
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                // An AdMob banner failure moves on to the Facebook banner, or straight to the web
                // ad if Facebook ads are off.
                loadFacebookBanner();
            }
        });
    }

    private void loadFacebookBanner() {
        if (SplashScreen.isFbAdsEnabled) {
            // A new Facebook AdView is created and added to the container each time this runs.
            fbAdView = new AdView(this, "FB_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_90);
            fbAdContainer.addView(fbAdView);
            com.facebook.ads.AdListener fbAdListener = new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // Facebook banner failure ends the chain at the web ad, which callMyAd may
                    // still hide if its own conditions fail.
                    myAdWebView.setVisibility(View.VISIBLE);
                    mAdView.setVisibility(View.GONE);
                    fbAdContainer.setVisibility(View.GONE);
                    callMyAd();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    myAdWebView.setVisibility(View.GONE);
                    mAdView.setVisibility(View.GONE);
                    fbAdContainer.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            };
            AdView.AdViewLoadConfig loadAdConfig = fbAdView.buildLoadAdConfig()
                    .withAdListener(fbAdListener)
                    .build();
            fbAdView.loadAd(loadAdConfig);
        } else {
            myAdWebView.setVisibility(View.VISIBLE);
            mAdView.setVisibility(View.GONE);
            fbAdContainer.setVisibility(View.GONE);
            callMyAd();
        }
    }

    /**
     * Tries interstitials in a fixed order (AdMob, then Facebook, then none). Each branch ends in
     * opening the next screen, either now or from an ad's dismissal callback.
     */
    private void runIntersitial() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(CancelationActivity.this);
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    // Called when a click is recorded for an ad.
                    Log.d("MyAdmob", "Ad was clicked.");
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when ad is dismissed.
                    Log.d("MyAdmob", "Ad dismissed fullscreen content.");
                    // Clearing the reference means runIntersitial falls through to the Facebook
                    // check or showMyAd until loadIntersitial succeeds again.
                    mInterstitialAd = null;
                    // runIntersitial is called only from the four button listeners, which all set
                    // fileName first, so this check only guards the default empty value.
                    if (fileName != null && !fileName.equals("")) {
                        startActivity(new Intent(CancelationActivity.this, CallActivity.class).putExtra("fileId", getFileID(fileName)).putExtra("isCancelationCall", true));
                        loadIntersitial();
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                    // Called when ad fails to show.
                    Log.e("MyAdmob", "Ad failed to show fullscreen content.");
                    mInterstitialAd = null;
                    // Failing to show still leads to the call screen, so a broken ad does not
                    // block the user.
                    if (fileName != null && !fileName.equals("")) {
                        startActivity(new Intent(CancelationActivity.this, CallActivity.class).putExtra("fileId", getFileID(fileName)).putExtra("isCancelationCall", true));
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
        } else if (isFbInterstitialReady()) {
            // Navigation for this path happens in onInterstitialDismissed inside
            // loadFBIntersitial.
            fbInterstitialAd.show();
        } else {
            Log.d("MyAdmob", "The interstitial ad wasn't ready yet.");
            // No interstitial is ready, so the user is sent on directly, possibly through the
            // house ad screen.
            showMyAd(fileName);
        }
    }

    private void loadIntersitial() {
        // Loading is asynchronous. Until onAdLoaded runs, mInterstitialAd stays null and button
        // presses use the Facebook or direct paths.
        com.google.android.gms.ads.interstitial.InterstitialAd.load(this, "ADMOB_INTERSTITIAL_AD_UNIT_ID",
                new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        Log.i("MyAdmob", "onAdLoaded");
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        Log.d("MyAdmob", loadAdError.toString());
                        mInterstitialAd = null;
                        // An AdMob load failure is the only trigger for loading a Facebook
                        // interstitial.
                        loadFBIntersitial();
                    }
                });
    }

    private void loadFBIntersitial() {
        if (SplashScreen.isFbAdsEnabled) {
            // Each failed AdMob load replaces any earlier Facebook interstitial object with a new
            // one.
            fbInterstitialAd = new InterstitialAd(this, "FB_INTERSTITIAL_PLACEMENT_ID");

            // Set a listener to get notified on changes or when the user interact with the ad.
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
                    // After navigating, it reloads the AdMob interstitial rather than this
                    // Facebook one. If that load fails again, loadFBIntersitial builds a fresh
                    // Facebook ad.
                    if (fileName != null && !fileName.equals("")) {
                        startActivity(new Intent(CancelationActivity.this, CallActivity.class).putExtra("fileId", getFileID(fileName)).putExtra("isCancelationCall", true));
                        loadIntersitial();
                    }
                }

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

            InterstitialAd.InterstitialAdLoadConfig interstitialAdConfig = fbInterstitialAd.buildLoadAdConfig()
                    .withAdListener(interstitialAdListener)
                    .build();
            fbInterstitialAd.loadAd(interstitialAdConfig);
        }
    }

    /**
     * Ready means all three hold: Facebook ads are enabled, an ad object exists and has loaded,
     * and that ad has not been invalidated.
     */
    private boolean isFbInterstitialReady() {
        if (!SplashScreen.isFbAdsEnabled)
            return false;
        if (fbInterstitialAd == null || !fbInterstitialAd.isAdLoaded())
            return false;
        return !fbInterstitialAd.isAdInvalidated();
    }

    private void callMyAd() {
        // The web ad loads only when house ads are on, a network is up, and a non-empty link is
        // set; otherwise the slot is hidden.
        if (SplashScreen.isMyAdsEnabled && isNetworkAvailable() && !SplashScreen.adLink.equals("")) {
            myAdWebView.getSettings().setJavaScriptEnabled(true);
            // LOAD_NO_CACHE makes each call fetch the page from the network instead of reusing a
            // stored copy.
            myAdWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            myAdWebView.setVisibility(View.VISIBLE);
            myAdWebView.setBackgroundColor(Color.TRANSPARENT);
            myAdWebView.loadUrl(SplashScreen.adLink);
            // Prohibit the use of the web view to scroll
            myAdWebView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true for ACTION_MOVE consumes drag events so the page cannot
                    // scroll. Down and up events return false, so taps still reach the WebView.
                    return event.getAction() == MotionEvent.ACTION_MOVE;
                }
            });
        } else {
            myAdWebView.setVisibility(View.GONE);
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        // API 23 and above checks the active network's transports; older versions fall back to
        // NetworkInfo.isConnected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = connectivityManager.getActiveNetwork();
            if (network == null) {
                return false;
            }
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
            // Counts as available only when the active network reports Wi-Fi, cellular, Ethernet,
            // or Bluetooth transport; null capabilities count as offline.
            return capabilities != null && (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) || capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH));
        } else {
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            return activeNetwork != null && activeNetwork.isConnected();
        }
    }

    /**
     * The parameter shadows the field but receives the same value from runIntersitial.
     */
    private void showMyAd(String fileName) {
        // With a complete house ad configuration, the user goes to CallActivity if the advertised
        // package is already installed, or to MyAdActivity if not. Both get the same extras.
        if (SplashScreen.isMyAdsEnabled && !SplashScreen.largeAdPkg.equals("") && !SplashScreen.largeAdImg.equals("")) {
            Intent intent;
            if (isPackageExisted(SplashScreen.largeAdPkg))
                intent = new Intent(CancelationActivity.this, CallActivity.class);
            else
                intent = new Intent(CancelationActivity.this, MyAdActivity.class);
            startActivity(intent.putExtra("fileId", getFileID(fileName)).putExtra("isCancelationCall", true));
        } else {
            startActivity(new Intent(CancelationActivity.this, CallActivity.class).putExtra("fileId", getFileID(fileName)).putExtra("isCancelationCall", true));
        }
    }

    public boolean isPackageExisted(String targetPackage){
        PackageManager pm = getPackageManager();
        try {
            // The lookup throws NameNotFoundException when no package has this name, and that
            // exception is the absence test.
            pm.getPackageInfo(targetPackage, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops ticks from posting image changes after destruction. The
        // Facebook banner and interstitial, if created, are released before the superclass call.
        if (sirenTimer != null)
            sirenTimer.cancel();
        if (fbAdView != null)
            fbAdView.destroy();
        if (fbInterstitialAd != null)
            fbInterstitialAd.destroy();
        super.onDestroy();

    }
}
