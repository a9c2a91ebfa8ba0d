/*
 * Pairs an integer event code with an optional message, and toString renders both, e.g.
 * "[eventCode: 5, message: null]".
 */
package com.security.fingerprint.applocker.pro.d;

public class EventMessage {

    private int eventCode;
    private String message;

    /**
     * Leaves the message null.
     */
    public EventMessage(int eventCode) {
        this(eventCode, null);
    }

    public EventMessage(int eventCode, String message) {
        this.eventCode = eventCode;
        this.message = message;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[").append("eventCode: " + eventCode)
                     .append(", message: " + message).append("]");
        return stringBuilder.toString();
    }
}
