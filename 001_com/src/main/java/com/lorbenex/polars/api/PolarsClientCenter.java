/*
 * The top-level client component: it starts, exposes its Config and a service manager, and may
 * also expose a gRPC server manager.
 */
package com.lorbenex.polars.api;

import java.io.Closeable;
import java.util.Optional;

public interface PolarsClientCenter extends Closeable {
    void start();

    Config getConfig();

    PolarsClientServiceManager getPolarsClientServiceManager();

    Optional<PolarsClientGrpcServerManager> getPolarsClientGrpcServerManager();
}
