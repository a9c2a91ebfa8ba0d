// Stand-in for the Brandio ads SDK: b is an ad's player, n() pauses, k() stops it.
package com.brandio.ads.ads;

public class b {

    private boolean paused;
    private boolean stopped;

    public void n() {
        paused = true;
    }

    public void k() {
        stopped = true;
    }
}
