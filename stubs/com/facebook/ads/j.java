// Stand-in for Facebook Audience Network (an ad service, not rebuilt here): an interstitial ad, under the shrunk
// name the app calls. a() (load) loads nothing, c() (show) shows nothing, and the listener is never
// called.
package com.facebook.ads;

import android.content.Context;

public class j {
    public j(Context context, String placementId) {
    }

    public void a(l listener) {
    }

    public void a() {
    }

    public void c() {
    }
}
