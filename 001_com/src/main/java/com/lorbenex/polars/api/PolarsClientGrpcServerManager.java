/*
 * A startable, closeable gRPC server component that reports the host and port it serves.
 */
package com.lorbenex.polars.api;

import java.io.Closeable;

public interface PolarsClientGrpcServerManager extends Closeable {
    void start();

    int getPort();

    String getHost();

}
