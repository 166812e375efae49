/*
 * Holds per-request settings in a string-keyed map, with the constants below as the known keys.
 * set returns this, so several settings can be chained.
 */
package com.fr.dp.http.options;

import java.util.HashMap;
import java.util.Map;

/**
 * 一些设置项抽象为HttpOptions
 */
public class HttpOptions {

    public static final String TIMEOUT = "timeout";
    public static final String IGNORE_SSL = "ignore_ssl";
    public static final String SSL_CONF = "ssl_conf";

    private final Map<String, Object> options = new HashMap<>();

    public <T> T get(String key) {
        // The cast is unchecked, so a wrong type shows up as a ClassCastException where the caller
        // assigns the result.
        return (T) options.get(key);
    }

    public <T> T getOrDefault(String key, T defaultValue) {
        // The default applies only when the key is absent, so a key set to null returns null.
        return (T) options.getOrDefault(key, defaultValue);
    }

    public HttpOptions set(String key, Object value) {
        options.put(key, value);
        return this;
    }

    @Override
    public String toString() {
        return "HttpOptions{" +
                "options=" + options +
                '}';
    }
}
