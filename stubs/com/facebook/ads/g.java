// Stand-in for Facebook Audience Network (an ad service, not rebuilt here): a banner, under the shrunk name the
// app calls: a plain View; a() (load) loads nothing.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class g extends View {
    public g(Context context, String placementId, f size) {
        super(context);
    }

    public void a() {
    }
}
