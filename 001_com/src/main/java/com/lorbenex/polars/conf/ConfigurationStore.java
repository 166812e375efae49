package com.lorbenex.polars.conf;

import com.lorbenex.polars.core.XPath;

import java.util.Optional;

/**
 * Holds configuration text per XPath. Reads return empty when the path holds nothing.
 */
public interface ConfigurationStore {

    /**
     * Get configurations for given path.
     *
     * @param path  path.
     * @return      configurations.
     */
    Optional<String> getConfiguration(XPath path);

    /**
     * Set configurations for given path.
     *
     * @param path      path.
     * @param content   configurations.
     */
    void setConfiguration(XPath path, String content);

    /**
     * Remove configurations for given path.
     *
     * @param path      path.
     */
    void removeConfiguration(XPath path);

}
