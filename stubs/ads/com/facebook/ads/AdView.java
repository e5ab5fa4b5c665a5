/* Stand-in for an ad service (Facebook Audience Network): serves no ad; see stubs/ in README.md. */
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** The banner view that the screens add to their layout; it stays empty. */
public class AdView extends FrameLayout implements Ad {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    public AdViewLoadConfig buildLoadAdConfig() {
        return new AdViewLoadConfig();
    }

    public void loadAd(final AdViewLoadConfig config) {
        AudienceNetworkAds.post(new Runnable() {
            @Override
            public void run() {
                if (AudienceNetworkAds.fillForTests) {
                    config.listener.onAdLoaded(AdView.this);
                } else {
                    config.listener.onError(AdView.this, AdError.NO_FILL);
                }
            }
        });
    }

    public void destroy() {
    }

    /** Its own builder: withAdListener(...).build() gives the config back. */
    public static class AdViewLoadConfig {
        private AdListener listener;

        public AdViewLoadConfig withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdViewLoadConfig build() {
            return this;
        }
    }
}
