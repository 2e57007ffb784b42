// Stand-in for Facebook Audience Network (an ad service, not rebuilt here): a banner size, under its public name.
package com.facebook.ads;

public class AdSize extends f {
    public static final AdSize a = new AdSize();
}
