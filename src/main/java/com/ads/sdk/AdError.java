/*
 * Plain holder of a code and a message; both stay null until their setters run, and nothing here
 * checks or converts them.
 */
package com.ads.sdk;

/** An ad event's code and message, as the network reports them (a reward's amount and name). */
public class AdError {

    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
