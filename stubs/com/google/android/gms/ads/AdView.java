// Stand-in for the Google Mobile Ads SDK (an ad service, not rebuilt here): the banner, a plain View
// that layouts can hold. It never loads an ad and never calls its listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The SDK's AdView is a ViewGroup, but this one is a View and holds no children.
 */
public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }

    public void setAdListener(AdListener listener) {
    }
}
