/*
 * Store of gateway executor configs keyed by path; get returns null when the path is absent.
 */
package com.fr.dp.gateway.core.execute.configcache;

import com.fr.dp.gateway.core.execute.config.GatewayExecutorConfigImpl;

public interface ConfigCache {

    void put(String path, GatewayExecutorConfigImpl config);

    void remove(String path);

    GatewayExecutorConfigImpl get(String path);
}
