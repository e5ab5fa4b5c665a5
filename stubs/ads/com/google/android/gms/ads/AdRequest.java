/* Stand-in for an ad service (Google Mobile Ads): serves no ad; see stubs/ in README.md. */
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
