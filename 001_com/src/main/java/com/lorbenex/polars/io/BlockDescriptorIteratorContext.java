/*
 * Carries a slave thread pool executor that may be null and hands it out only as an Optional, so
 * callers must handle its absence.
 */
package com.lorbenex.polars.io;

import com.lorbenex.polars.execution.SlaveThreadPoolExecutor;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BlockDescriptorIteratorContext {

    private static final Logger LOGGER = LoggerFactory.getLogger(BlockDescriptorIteratorContext.class);

    private final SlaveThreadPoolExecutor slaveThreadPoolExecutor;

    public BlockDescriptorIteratorContext(SlaveThreadPoolExecutor slaveThreadPoolExecutor) {
        this.slaveThreadPoolExecutor = slaveThreadPoolExecutor;
    }

    /**
     * A null executor from the constructor comes back as Optional.empty().
     */
    public Optional<SlaveThreadPoolExecutor> getSlaveExecutor() {
        return Optional.ofNullable(slaveThreadPoolExecutor);
    }

}
