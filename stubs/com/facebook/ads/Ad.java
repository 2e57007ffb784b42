// Stand-in for Facebook Audience Network (an ad service, not rebuilt here): an ad, under its public name.
package com.facebook.ads;

public interface Ad {
}
