/*
 * RemoteConfigManager implements it, and the managers read their values through getValue by key.
 */
package com.adsdk.core.config;

/**
 * A source of configuration values that can be refreshed from its backend.
 */
public interface ConfigSource {

    void refresh();

    void refreshConfig();

    String getValue(String key);
}
