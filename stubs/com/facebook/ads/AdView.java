// Stand-in for Facebook Audience Network (an ad service, not rebuilt here): a banner, an empty
// FrameLayout, so it takes no room; loadAd() loads nothing.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    public AdView(Context context, String placementId, AdSize size) {
        super(context);
    }

    public void loadAd() {
    }
}
