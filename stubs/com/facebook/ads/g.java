// Stand-in for Facebook Audience Network (an ad service, not rebuilt here): a banner, under the shrunk name the
// app calls: an empty FrameLayout, so it takes no room; a() (load) loads nothing.
package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class g extends FrameLayout {
    public g(Context context, String placementId, f size) {
        super(context);
    }

    public void a() {
    }
}
