/*
 * Retry check that decodes the failure message with ErrorWrappers and accepts any result that is
 * an OverMemoryLimitInfo, logging the task's applied, current and limit memory.
 */
package com.solberix.adapt.polars.impl.write.etl.strategy.polars;

import com.lorbenex.polars.grpc.server.ErrorWrappers;
import com.lorbenex.polars.spi.error.info.OverMemoryLimitInfo;
import com.solberix.adapt.polars.impl.write.etl.strategy.EngineRoutingRetryValidator;
import com.fr.log.FineLoggerFactory;

/**
 * <p>
 * Requests a retry when the failure message decodes to an over-memory-limit info.
 *
 */
public class TaskOverMemoryRetryValidator implements EngineRoutingRetryValidator {
    @Override
    public boolean valid(Throwable throwable) {
        boolean valid = false;
        // throwable is dereferenced without a null check, so callers must pass a non-null failure.
        final Object throwableMessage = ErrorWrappers.decode(throwable.getMessage());
        // No figures are compared, so every over-limit info passes; in PolarsEngineStrategy it
        // decides only after the worker check declined.
        if (throwableMessage instanceof OverMemoryLimitInfo) {
            OverMemoryLimitInfo memoryLimitInfo = (OverMemoryLimitInfo) throwableMessage;
            FineLoggerFactory.getLogger().info("[TaskOverMemoryRetryValidator] need retry,taskAppliedMemory: {}, taskCurrentMemory: {}, taskMemoryLimit: {}", memoryLimitInfo.getTaskAppliedMemory(), memoryLimitInfo.getTaskCurrentMemory(), memoryLimitInfo.getTaskMemoryLimit());
            valid = true;
        }
        return valid;
    }
}
