// Stand-in for Facebook Audience Network (an ad service, not rebuilt here): the native ad listener under its
// public name. The stand-in never calls it.
package com.facebook.ads;

public interface NativeAdListener {
    void onError(Ad ad, AdError error);

    void a(Ad ad);

    void b(Ad ad);

    void c(Ad ad);

    void d(Ad ad);
}
