// Stand-in for Facebook Audience Network (an ad service, not rebuilt here): the interstitial listener, under the
// shrunk name the app implements. The stand-in never calls it.
package com.facebook.ads;

public interface l {
    void a(Ad ad);

    void a(Ad ad, AdError error);

    void b(Ad ad);

    void c(Ad ad);

    void d(Ad ad);

    void e(Ad ad);
}
