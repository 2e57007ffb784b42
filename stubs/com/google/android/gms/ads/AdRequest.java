// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): the ad request under its
// public name; a() and build() both build it.
package com.google.android.gms.ads;

public class AdRequest extends c_2 {
    public static class Builder {
        public AdRequest a() {
            return new AdRequest();
        }

        public AdRequest build() {
            return a();
        }
    }
}
