// Stand-in for the Brandio ads SDK: a_2 is an ad's event listener: a clicked, b completed,
// c shown, d closed, e failed to show.
package com.brandio.ads.c;

public interface a_2 {
    void a(com.brandio.ads.ads.a_2 ad);

    void b(com.brandio.ads.ads.a_2 ad);

    void c(com.brandio.ads.ads.a_2 ad);

    void d(com.brandio.ads.ads.a_2 ad);

    void e(com.brandio.ads.ads.a_2 ad);
}
