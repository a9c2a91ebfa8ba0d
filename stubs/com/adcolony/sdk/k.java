// Stand-in for the AdColony SDK: k is an interstitial's listener. a(j) filled, a(o) not filled,
// b opened, c closed, e expiring, f clicked.
package com.adcolony.sdk;

public abstract class k {

    public abstract void a(j ad);

    public void a(o zone) {
    }

    public void b(j ad) {
    }

    public void c(j ad) {
    }

    public void e(j ad) {
    }

    public void f(j ad) {
    }
}
