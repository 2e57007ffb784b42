// Stand-in for Facebook Audience Network (an ad service, not rebuilt here): the native ad's icon, a plain View
// that layouts can hold.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdIconView extends View {
    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
