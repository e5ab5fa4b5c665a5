/* Stand-in for an ad service (Facebook Audience Network): serves no ad; see stubs/ in README.md. */
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
    private InterstitialAdListener listener;
    private boolean loaded = false;

    public InterstitialAd(Context context, String placementId) {
    }

    public InterstitialAdLoadConfig buildLoadAdConfig() {
        return new InterstitialAdLoadConfig();
    }

    public void loadAd(final InterstitialAdLoadConfig config) {
        listener = config.listener;
        AudienceNetworkAds.post(new Runnable() {
            @Override
            public void run() {
                loaded = AudienceNetworkAds.fillForTests;
                if (loaded) {
                    listener.onAdLoaded(InterstitialAd.this);
                } else {
                    listener.onError(InterstitialAd.this, AdError.NO_FILL);
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Always false here; in the real SDK it turns true once a loaded ad expires.
     */
    public boolean isAdInvalidated() {
        return false;
    }

    /** Reports displayed and then, in a later message, dismissed; a shown ad is used up. */
    public void show() {
        loaded = false;
        // Dismissal here needs no user; the real SDK reports it when the user closes the ad.
        AudienceNetworkAds.post(new Runnable() {
            @Override
            public void run() {
                listener.onInterstitialDisplayed(InterstitialAd.this);
                AudienceNetworkAds.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onInterstitialDismissed(InterstitialAd.this);
                    }
                });
            }
        });
    }

    public void destroy() {
    }

    /** Its own builder: withAdListener(...).build() gives the config back. */
    public static class InterstitialAdLoadConfig {
        private InterstitialAdListener listener;

        public InterstitialAdLoadConfig withAdListener(InterstitialAdListener listener) {
            this.listener = listener;
            return this;
        }

        public InterstitialAdLoadConfig build() {
            return this;
        }
    }
}
