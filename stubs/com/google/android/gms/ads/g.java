// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): an interstitial ad, under
// the shrunk name the app calls. It never loads: a() (is loaded) is always false, b() (show) shows
// nothing, and no listener is ever called.
package com.google.android.gms.ads;

import android.content.Context;

public class g {
    public g(Context context) {
    }

    public void a(String adUnitId) {
    }

    public void a(c_2 request) {
    }

    public void a(a_2 listener) {
    }

    public boolean a() {
        return false;
    }

    public void b() {
    }
}
