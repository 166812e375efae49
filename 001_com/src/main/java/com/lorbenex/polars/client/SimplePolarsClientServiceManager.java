/*
 * Owns an optional data buffer manager chosen from config. There is none when the standard data
 * service is disabled; otherwise it is spillable when spilling is enabled, or memory-only. start0
 * starts the manager and registers it with the inherited closer, so closing this object closes the
 * manager too.
 */
package com.lorbenex.polars.client;

import com.lorbenex.polars.api.Config;
import com.lorbenex.polars.api.PolarsClientServiceManager;
import com.lorbenex.polars.base.BaseCloseable;
import com.lorbenex.polars.data.service.DataBufferManager;
import com.lorbenex.polars.data.service.SimpleDataBufferManager;

import java.util.Optional;

public class SimplePolarsClientServiceManager extends BaseCloseable implements PolarsClientServiceManager {
    private final DataBufferManager dataBufferManager;

    private SimplePolarsClientServiceManager(DataBufferManager dataBufferManager){
        this.dataBufferManager = dataBufferManager;
    }


    public static SimplePolarsClientServiceManager create(Config config) {
        // Stays null when the service is disabled; getDataBufferManager turns that into an empty
        // Optional.
        DataBufferManager dataBufferManager = null;
        if (config.stdDataServiceEnable()) {
            if (config.stdDataServiceSpillEnable()) {
                // The spillable variant also takes a spill path and a maximum spill size; both
                // variants share the channel timeout check interval.
                dataBufferManager = SimpleDataBufferManager.createSpillableDataBufferManager(
                        config.getStdDataServiceChannelTimeoutCheckInterval(),
                        config.getStdDataServiceSpillPath(),
                        config.getStdDataServiceSpillMaxSize()
                );
            } else {
                dataBufferManager = SimpleDataBufferManager.createMemoryDataBufferManager(
                        config.getStdDataServiceChannelTimeoutCheckInterval()
                );
            }
        }
        return new SimplePolarsClientServiceManager(dataBufferManager);
    }
    @Override
    public Optional<DataBufferManager> getDataBufferManager() {
        // Callers such as the gRPC server manager use emptiness to decide whether to serve data.
        return Optional.ofNullable(this.dataBufferManager);
    }

    @Override
    protected void start0() {
        if (this.dataBufferManager != null) {
            this.dataBufferManager.start();
            // Registered only after start succeeds, so close only reaches a manager that was
            // started.
            this.closer.register(this.dataBufferManager);
        }
    }


}
