/*
 * Retry check that decodes the failure message into an OverMemoryLimitInfo and accepts it only
 * when the figures point at the worker.
 */
package com.solberix.adapt.polars.impl.write.etl.strategy.polars;

import com.lorbenex.polars.grpc.server.ErrorWrappers;
import com.lorbenex.polars.spi.error.info.OverMemoryLimitInfo;
import com.solberix.adapt.polars.impl.write.etl.strategy.EngineRoutingRetryValidator;
import com.fr.log.FineLoggerFactory;

/**
 * <p>
 * Requests a retry when the over-memory-limit info points at the worker rather than the task.
 *
 */
public class WorkerOverMemoryRetryValidator implements EngineRoutingRetryValidator {
    @Override
    public boolean valid(Throwable throwable) {
        boolean valid = false;
        // throwable must be non-null, since its message is read directly.
        final Object throwableMessage = ErrorWrappers.decode(throwable.getMessage());
        if (throwableMessage instanceof OverMemoryLimitInfo) {
            OverMemoryLimitInfo limitInfo = (OverMemoryLimitInfo) throwableMessage;
            //先认为只要任务内存超限就认为是由于是worker内存超限引起的（率先降级其它物理表）
            if (limitInfo.getWorkerCurrentMemory() >= limitInfo.getWorkerMemoryLimit() || limitInfo.getTaskCurrentMemory() < limitInfo.getTaskMemoryLimit()) {
                FineLoggerFactory.getLogger().info("[WorkerOverMemoryRetryValidator] need retry, workerCurrentMemory: {}, workerMemoryLimit: {}", limitInfo.getWorkerCurrentMemory(), limitInfo.getWorkerMemoryLimit());
                valid = true;
            }
        }
        return valid;
    }
}
