package com.solberix.adapt.polars.impl.write.etl.strategy.polars;

import com.solberix.adapt.polars.impl.write.etl.strategy.EngineRoutingRetryValidator;
import com.solberix.utils.StringUtils;
import com.fr.log.FineLoggerFactory;

/**
 * <p>
 * Requests a retry when a worker ran out of memory: the failure, or one of its causes, is an
 * OutOfMemoryError or reports one in its message.
 *
 */
public class WorkerOOMRetryValidator implements EngineRoutingRetryValidator {
    /**
     * Matched as a substring of each message, since the worker's error reaches this process as text.
     */
    private static final String ERROR_MSG = "java.lang.OutOfMemoryError";

    @Override
    public boolean valid(Throwable throwable) {
        Throwable current = throwable;
        // The depth bound guards against a cause chain that loops back on itself.
        for (int depth = 0; current != null && depth < 32; depth++) {
            if (current instanceof OutOfMemoryError || StringUtils.contains(current.getMessage(), ERROR_MSG)) {
                FineLoggerFactory.getLogger().info("[WorkerOOMRetryValidator] need retry");
                return true;
            }
            current = current.getCause();
        }
        return false;
    }
}
