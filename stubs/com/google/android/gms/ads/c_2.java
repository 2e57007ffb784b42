// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): an ad request and its
// builder, under the shrunk names the app calls. A request carries nothing.
package com.google.android.gms.ads;

public class c_2 {
    public static class a_2 {
        public c_2 a() {
            return new c_2();
        }
    }
}
