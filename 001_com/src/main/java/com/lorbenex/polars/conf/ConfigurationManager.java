package com.lorbenex.polars.conf;

import java.util.Optional;

/**
 * Holds configuration text keyed by service and node name. Reads return empty when nothing is set
 * for the pair.
 */
public interface ConfigurationManager {

    /**
     * Get the configuration of the given service and node.
     *
     * @param service   Service of configuration.
     * @param nodeName  Node name of the configuration.
     * @return          Configuration, if present.
     */
    Optional<String> getConfiguration(String service, String nodeName);

    /**
     * Set the configuration of the given service and node.
     *
     * @param service   Service of configuration.
     * @param nodeName  Node name of the configuration.
     * @param config    Configuration.
     */
    void setConfiguration(String service, String nodeName, String config);

    /**
     * Remove the configuration of the given service and node.
     *
     * @param service   Service of configuration.
     * @param nodeName  Node name of the configuration.
     */
    void removeConfiguration(String service, String nodeName);
}
