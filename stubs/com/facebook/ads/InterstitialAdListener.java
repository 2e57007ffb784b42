// Stand-in for Facebook Audience Network (an ad service, not rebuilt here): the interstitial listener under its
// public name. The stand-in never calls it.
package com.facebook.ads;

public interface InterstitialAdListener {
    void a(Ad ad);

    void onError(Ad ad, AdError error);

    void b(Ad ad);

    void c(Ad ad);

    void d(Ad ad);

    void e(Ad ad);
}
