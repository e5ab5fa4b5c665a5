/* Stand-in for an ad service (Google Mobile Ads): serves no ad; see stubs/ in README.md. */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }
}
