// Stand-in for Facebook Audience Network (an ad service, not rebuilt here): a load error. The
// stand-in never reports one.
package com.facebook.ads;

public class AdError {
    /**
     * Always empty here; the real class returns the error's message.
     */
    public String getErrorMessage() {
        return "";
    }
}
