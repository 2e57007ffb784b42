// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): an interstitial ad. It
// never loads: isLoaded() is always false, show() shows nothing, and no listener is ever called.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
