// Stand-in for Facebook Audience Network (an ad service, not rebuilt here): the native ad listener, under the
// shrunk name the app implements. The stand-in never calls it.
package com.facebook.ads;

public interface q {
    void a(a_2 ad);

    void a(a_2 ad, c error);

    void b(a_2 ad);

    void c(a_2 ad);

    void d(a_2 ad);
}
