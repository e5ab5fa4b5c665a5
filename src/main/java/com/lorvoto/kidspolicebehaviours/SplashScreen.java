/*
 * Shows a splash screen for three seconds and then opens MainActivity. Meanwhile it reads a cached
 * ad link, fetches a remote JSON config and initialises two ad SDKs. The remote values land in
 * public static fields that any code in the app can read. Until the request succeeds, these fields
 * keep their defaults, except adLink, which holds the value cached from the last successful run.
 * The timer does not wait for the response, so MainActivity opens after three seconds whether or
 * not the config has arrived.
 */
package com.lorvoto.kidspolicebehaviours;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashScreen extends AppCompatActivity {

    private SharedPreferences sharedPref;
    private CountDownTimer timer;

    /**
     * Defaults used when the request fails or has not finished: not blocked, no new package, both
     * ad kinds enabled, and empty ad values.
     */
    public static boolean isAppBlocked = false;
    public static String newAppPackage = "";
    public static boolean isFbAdsEnabled = true;
    public static boolean isMyAdsEnabled = true;
    public static String adLink = "";
    public static String largeAdImg = "";
    public static String largeAdPkg = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        runTimer();
        // This must run before the response arrives, because the success handler writes through
        // sharedPref, which loadLocalData assigns.
        loadLocalData();
        httpRequest();
        initGoogleAdmob();
        initFbAds();
    }

    private void initFbAds() {
        AudienceNetworkAds.initialize(this);
    }

    private void initGoogleAdmob() {
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
    }

    private void loadLocalData() {
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
        // The fixed default is used only on a first run, before any response has been stored.
        adLink = sharedPref.getString("adLink_KPB", "http://ads.example/");
        Log.i("myLog", "saved link: " + adLink);
    }

    private void httpRequest() {
        // The value in seconds changes every second, so each launch requests a distinct URL.
        long unixTime = System.currentTimeMillis() / 1000;
        final AsyncHttpClient client = new AsyncHttpClient();
        // The timestamp parameter avoids cached responses
        String link = "https://ads.example/newAppsData/kidsPoliceBehaviors.json?rand=" + unixTime;
        Log.i("myLog", "Http request link: " + link);

        client.get(link, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    Log.i("myLog", "onSuccess");
                    Log.i("myLog", "response: \n" + response.toString());
                    isAppBlocked = response.getBoolean("market_block");
                    newAppPackage = response.getString("newPackge");
                    isFbAdsEnabled = response.getBoolean("fbAdsEnabled");
                    isMyAdsEnabled = response.getBoolean("myAdsEnabled");
                    adLink = response.getString("AdLink");

                    Log.i("myLog", "AdLink");
                    Log.i("myLog", "adLink =" + adLink);
                    // Only adLink is persisted, so it is the single remote value available on the
                    // next launch before the response comes in.
                    sharedPref.edit().putString("adLink_KPB", adLink).apply();
                    Log.i("myLog", "adLink saved!");
                    largeAdImg = response.getString("largeAdImg");
                    largeAdPkg = response.getString("largeAdPkg");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // This overload receives the raw response text. None of the static fields are
                // touched, so they keep their defaults or earlier values.
                super.onFailure(statusCode, headers, responseString, throwable);
                Log.e("myLog", "onFailure");
                Log.e("myLog", "responseString: \n" + responseString);
            }
        });
    }

    private void runTimer() {
        // Counts 3000 ms with a tick every 1000 ms. onTick only logs the remaining time, and
        // onFinish does the navigation.
        timer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long l) {
                Log.i("myLog", "timer millisUntilFinished: " + l);
            }

            @Override
            public void onFinish() {
                Log.i("myLog", "timer finished");
                goMainActivity();
            }
        }.start();
    }

    private void goMainActivity() {
        // No finish call follows, so the splash stays in the back stack beneath MainActivity.
        Intent mainAct = new Intent(this, MainActivity.class);
        startActivity(mainAct);
    }

    @Override
    protected void onDestroy() {
        // A splash destroyed early (a rotation, or leaving it) must not open MainActivity later.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Not calling super keeps Back from closing the splash during the countdown.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }
}
