// Stand-in for Facebook Audience Network (an ad service, not rebuilt here): the AdChoices mark, a
// plain View.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View {
    /**
     * Ignores both arguments and draws nothing; the real view shows the ad's AdChoices icon.
     */
    public AdChoicesView(Context context, NativeBannerAd nativeAd, boolean expandable) {
        super(context);
    }
}
