// Stand-in for the AdColony SDK: e is the app options, a(keepScreenOn) one of them.
package com.adcolony.sdk;

public class e {

    private boolean keepScreenOn;

    public e a(boolean keepScreenOn) {
        this.keepScreenOn = keepScreenOn;
        return this;
    }
}
