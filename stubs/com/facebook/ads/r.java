// Stand-in for Facebook Audience Network (an ad service, not rebuilt here): a native banner ad, under the shrunk
// name the app calls. i() (load) loads nothing and the listener is never called, so the getters
// below are never reached with an ad: they give empty text and k() (has call to action) false.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class r implements a_2 {
    public r(Context context, String placementId) {
    }

    public void a(q listener) {
    }

    public void i() {
    }

    public void v() {
    }

    public boolean k() {
        return false;
    }

    public String m() {
        return "";
    }

    public String o() {
        return "";
    }

    public String p() {
        return "";
    }

    public String q() {
        return "";
    }

    public void a(View view, AdIconView icon, List<View> clickableViews) {
    }
}
