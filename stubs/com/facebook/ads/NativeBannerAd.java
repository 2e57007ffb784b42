// Stand-in for Facebook Audience Network (an ad service, not rebuilt here): the native banner ad under its
// public name. Like r, it never loads or calls its listener.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeBannerAd extends r implements Ad {
    public NativeBannerAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void setAdListener(NativeAdListener listener) {
    }

    public void registerViewForInteraction(View view, AdIconView icon, List<View> clickableViews) {
    }
}
