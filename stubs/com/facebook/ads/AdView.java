// Stand-in for Facebook Audience Network (an ad service, not rebuilt here): a banner, under its public name,
// like g: empty, it loads nothing.
package com.facebook.ads;

import android.content.Context;

public class AdView extends g {
    public AdView(Context context, String placementId, AdSize size) {
        super(context, placementId, size);
    }
}
