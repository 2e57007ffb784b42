// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): the ad listener under its
// public name. The stand-in never calls it.
package com.google.android.gms.ads;

public class AdListener extends a_2 {
}
