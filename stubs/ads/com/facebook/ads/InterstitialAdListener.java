/* Stand-in for an ad service (Facebook Audience Network): serves no ad; see stubs/ in README.md. */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
