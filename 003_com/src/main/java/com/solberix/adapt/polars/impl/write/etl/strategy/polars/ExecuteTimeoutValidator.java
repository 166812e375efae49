/*
 * Retry check that accepts a failure whose message contains the TimeoutException class name, and
 * logs when it does.
 */
package com.solberix.adapt.polars.impl.write.etl.strategy.polars;

import com.solberix.adapt.polars.impl.write.etl.strategy.EngineRoutingRetryValidator;
import com.solberix.utils.StringUtils;
import com.fr.log.FineLoggerFactory;

import java.util.Optional;

/**
 * <p>
 * Requests a retry when the failure message reports an execution timeout.
 *
 */
public class ExecuteTimeoutValidator implements EngineRoutingRetryValidator {

    private static final String ERROR_MSG = "java.util.concurrent.TimeoutException";

    @Override
    public boolean valid(Throwable throwable) {
        // A null throwable maps to an empty Optional and yields false; the test is a substring
        // match, so wrapped messages that name the exception also match.
        boolean valid = Optional.ofNullable(throwable).map(t -> StringUtils.contains(t.getMessage(), ERROR_MSG)).orElse(false);
        if (valid) {
            FineLoggerFactory.getLogger().info("[ExecuteTimeoutValidator] need retry");
        }
        return valid;
    }
}
