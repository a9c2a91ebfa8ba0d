/*
 * Immutable per-network timeouts built through Builder. The constructor copies the builder's maps,
 * so changing or reusing the builder after build leaves options already built as they were.
 */
package com.adsdk.core;

import java.util.EnumMap;
import java.util.Map;

/**
 * Options of one ad load: per network, how long a running load may last before a new one replaces
 * it (load timeout), and how long AdManager waits for the network's answer (request timeout).
 */
public class AdOptions {

    private final Map<AdNetwork, Long> loadTimeouts;
    private final Map<AdNetwork, Long> requestTimeouts;

    private AdOptions(Builder builder) {
        this.loadTimeouts = new EnumMap<>(builder.loadTimeouts);
        this.requestTimeouts = new EnumMap<>(builder.requestTimeouts);
    }

    /** The load timeout in milliseconds for the network, or 0 when none is set. */
    public long getLoadTimeout(AdNetwork network) {
        Long value = loadTimeouts.get(network);
        // A network that was never set reads as 0, and AdManager acts only on values above 0, so 0
        // or a negative value means these options set no timeout.
        return value == null ? 0L : value;
    }

    /** The request timeout in milliseconds for the network, or 0 when none is set. */
    public long getRequestTimeout(AdNetwork network) {
        Long value = requestTimeouts.get(network);
        return value == null ? 0L : value;
    }

    public static class Builder {

        private final Map<AdNetwork, Long> loadTimeouts = new EnumMap<>(AdNetwork.class);
        private final Map<AdNetwork, Long> requestTimeouts = new EnumMap<>(AdNetwork.class);

        /**
         * Setting a network again replaces its earlier value; values are milliseconds, e.g.
         * setRequestTimeout(PRIMARY, 3000) waits three seconds for the primary.
         */
        public Builder setLoadTimeout(AdNetwork network, long millis) {
            loadTimeouts.put(network, millis);
            return this;
        }

        public Builder setRequestTimeout(AdNetwork network, long millis) {
            requestTimeouts.put(network, millis);
            return this;
        }

        public AdOptions build() {
            return new AdOptions(this);
        }
    }
}
