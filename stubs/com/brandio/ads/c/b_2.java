// Stand-in for the Brandio ads SDK: b_2 is a request's listener, a(ad) ad ready, a() failed.
package com.brandio.ads.c;

public interface b_2 {
    void a(com.brandio.ads.ads.a_2 ad);

    void a();
}
