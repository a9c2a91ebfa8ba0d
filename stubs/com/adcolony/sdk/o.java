// Stand-in for the AdColony SDK: o is a zone that a request did not fill.
package com.adcolony.sdk;

public class o {

    private final String zoneId;

    o(String zoneId) {
        this.zoneId = zoneId;
    }

    public String a() {
        return zoneId;
    }
}
