/*
 * AdManager.Attempt names the order of trial directly; it does not come from the order of the
 * constants.
 */
package com.adsdk.core;

/**
 * The ad networks AdManager loads through: PRIMARY is the exchange, SECONDARY is AppLovin, tried
 * when the primary fails.
 */
public enum AdNetwork {
    PRIMARY,
    SECONDARY
}
