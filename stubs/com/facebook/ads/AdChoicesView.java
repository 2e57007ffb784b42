// Stand-in for Facebook Audience Network (an ad service, not rebuilt here): the AdChoices mark, under its public
// name: a plain View.
package com.facebook.ads;

import android.content.Context;

public class AdChoicesView extends b_2 {
    public AdChoicesView(Context context, NativeBannerAd nativeAd, boolean expandable) {
        super(context, nativeAd, expandable);
    }
}
