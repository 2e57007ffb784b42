// Stand-in for Facebook Audience Network (an ad service, not rebuilt here): a load error, under the shrunk
// name the app calls; b() is its message. The stand-in never reports one.
package com.facebook.ads;

public class c {
    public String b() {
        return "";
    }
}
