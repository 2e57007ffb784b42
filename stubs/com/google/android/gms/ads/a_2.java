// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): an ad listener, under the
// shrunk name the app calls. a() is "ad loaded", b() "ad closed"; the stand-in never calls either.
package com.google.android.gms.ads;

public class a_2 {
    public void a() {
    }

    public void b() {
    }
}
