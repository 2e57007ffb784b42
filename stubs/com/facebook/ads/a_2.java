// Stand-in for Facebook Audience Network (an ad service, not rebuilt here): an ad, under the shrunk
// name the app calls.
package com.facebook.ads;

public interface a_2 {
}
