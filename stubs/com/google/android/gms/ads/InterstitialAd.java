// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): the interstitial ad under
// its public name. Like g, it never loads or shows an ad.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd extends g {
    public InterstitialAd(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        a(adUnitId);
    }

    public void loadAd(AdRequest request) {
        a(request);
    }

    public void setAdListener(AdListener listener) {
        a(listener);
    }

    public void show() {
        b();
    }
}
