/*
 * Contract for a routing strategy: build a task config from a data limit and a memory limit, name
 * its engine, and by default request no retry.
 */
package com.solberix.adapt.polars.impl.write.etl.strategy;

import com.lorbenex.polars.api.DataFlowTaskConfig;
import com.solberix.adapt.polars.impl.write.EngineRoutingType;

import java.util.Optional;

/**
 * <p>
 * Engine strategy definition
 *
 */
public interface EngineStrategy {
    DataFlowTaskConfig getTaskConfig(final Long loadDataLimit, final Long taskMemoryLimit) throws Throwable;

    default Optional<EngineRoutingRetryValidator> needRetry(Throwable throwable) {
        return Optional.empty();
    }

    EngineRoutingType getEngineType();
}
