// Stand-in for the AdColony SDK: n is the reward listener.
package com.adcolony.sdk;

public interface n {
    void a(m reward);
}
