// Stand-in for Facebook Audience Network (an ad service, not rebuilt here): a banner size, under the shrunk
// name the app calls.
package com.facebook.ads;

public class f {
    public static final f a = new f();
}
