// Stand-in for the Brandio ads SDK: c is a loader's listener, a(request) filled, a() not filled.
package com.brandio.ads.c;

public interface c {
    void a(com.brandio.ads.a_2 request);

    void a();
}
