/*
 * Holds a single setting; style stays 0, keeping the layout's background, until setStyle is
 * called.
 */
package com.adsdk.core.model;

/**
 * A native ad request's display settings: style is the card's background colour (0 keeps the
 * layout's own).
 */
public class AdRequest {

    private int style;

    public int getStyle() {
        return style;
    }

    public void setStyle(int style) {
        this.style = style;
    }
}
