/*
 * A name and value pair with two constructors; the no-argument one leaves both fields null until
 * the setters run.
 */
package com.adsdk.core;

/**
 * An ad failure, or the name and amount of a reward, as the ad callbacks report them.
 */
public class AdError {

    private String name;
    private String value;

    public AdError() {
    }

    public AdError(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String toString() {
        // Joins name and value with a colon, e.g. "reward" and "10" give "reward: 10"; unset
        // fields print as null.
        return name + ": " + value;
    }
}
