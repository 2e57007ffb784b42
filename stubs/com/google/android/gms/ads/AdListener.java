// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): the ad listener. The
// stand-in never calls it.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
