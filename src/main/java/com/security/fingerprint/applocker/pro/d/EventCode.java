/*
 * Holds a single public integer code.
 */
package com.security.fingerprint.applocker.pro.d;

public class EventCode {

    public int code;

}
