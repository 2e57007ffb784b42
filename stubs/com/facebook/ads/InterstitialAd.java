// Stand-in for Facebook Audience Network (an ad service, not rebuilt here): the interstitial ad under its public
// name. Like j, it never loads, shows or calls its listener.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd extends j {
    public InterstitialAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void setAdListener(InterstitialAdListener listener) {
    }
}
