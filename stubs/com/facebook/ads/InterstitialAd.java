// Stand-in for Facebook Audience Network (an ad service, not rebuilt here): an interstitial ad.
// loadAd() loads nothing, show() shows nothing, and the listener is never called.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
    }

    public void loadAd() {
    }

    public void show() {
    }
}
