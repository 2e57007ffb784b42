// Stand-in for Facebook Audience Network (an ad service, not rebuilt here): the AdChoices mark, under the shrunk
// name the app calls: a plain View.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class b_2 extends View {
    public b_2(Context context, r nativeAd, boolean expandable) {
        super(context);
    }
}
