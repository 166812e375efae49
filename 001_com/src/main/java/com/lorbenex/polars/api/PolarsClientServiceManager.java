/*
 * A startable, closeable holder of client services. The data buffer manager may be absent, which
 * is why it is returned as an Optional.
 */
package com.lorbenex.polars.api;

import com.lorbenex.polars.data.service.DataBufferManager;

import java.io.Closeable;
import java.util.Optional;

public interface PolarsClientServiceManager extends Closeable {
    void start();

    Optional<DataBufferManager> getDataBufferManager();
}
