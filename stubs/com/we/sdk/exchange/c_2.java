// Stand-in for the ad exchange SDK: c_2 is a request's error, a() its code.
package com.we.sdk.exchange;

public class c_2 {

    public static final int INTERNAL_ERROR = 0;
    public static final int INVALID_REQUEST = 1;
    public static final int NETWORK_ERROR = 2;
    public static final int NO_FILL = 3;
    public static final int TIMEOUT = 4;

    private final int code;

    public c_2(int code) {
        this.code = code;
    }

    public int a() {
        return code;
    }
}
