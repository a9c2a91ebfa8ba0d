/*
 * Controls for running, pausing, resetting and enabling a component.
 */
package com.adsdk.core.callback;

public interface Lifecycle {
    void start();

    void setEnabled(boolean enabled);

    void stop();

    void pause();

    void resume();

    void reset();
}
