// Stand-in for the ad exchange SDK: a_2 is a banner size.
package com.we.sdk.exchange;

public enum a_2 {
    Banner_320_50(320, 50),
    Banner_300_250(300, 250);

    final int width;
    final int height;

    a_2(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
