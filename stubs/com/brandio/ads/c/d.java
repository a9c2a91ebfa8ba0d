// Stand-in for the Brandio ads SDK: d is the initialisation listener, a() done, a(message) failed.
package com.brandio.ads.c;

public interface d {
    void a();

    void a(String message);
}
