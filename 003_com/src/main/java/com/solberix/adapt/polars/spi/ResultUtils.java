/*
 * Turns engine results and failures into what the adapter expects. unwrap narrows a Result to a
 * wanted type or throws, and transToRetryExceptionIfNeed maps a failure to a retry or wrapped
 * exception.
 */
package com.solberix.adapt.polars.spi;

import com.lorbenex.polars.api.ErrorResult;
import com.lorbenex.polars.api.Result;
import com.lorbenex.polars.cluster.node.NodeSelector;
import com.solberix.adapt.polars.exception.PolarsEngineWrapException;
import com.solberix.adapt.polars.exception.deal.PolarsExceptionMatcher;
import com.solberix.adapt.polars.exception.deal.PolarsExceptionParser;
import com.solberix.adapt.polars.impl.write.error.PolarsExecutorRetryException;

import io.grpc.StatusRuntimeException;

import java.util.Optional;

public class ResultUtils {
    public static <T extends Result> T unwrap(Result result, Class<T> targetResultClass) {
        return unwrap(result, targetResultClass, "");
    }

    /**
     * The error check runs first, so an ErrorResult throws even if it could also unwrap to the
     * target type. For example, prefix "drop: " and error text "busy" give "drop: busy", with the
     * error stack, if any, as the cause.
     */
    public static <T extends Result> T unwrap(Result result, Class<T> targetResultClass, String errorMessage) {
        Optional<ErrorResult> errorResultOptional = result.unwrap(ErrorResult.class);
        if (errorResultOptional.isPresent()) {
            ErrorResult errorResult = errorResultOptional.get();
            RuntimeException exception =  new IllegalStateException(errorMessage + errorResult.getErrorMessage().orElse(""), errorResult.getErrorStack().orElse(null));
            throw exception;
        }
        Optional<T> targetResultOptional = result.unwrap(targetResultClass);
        if (targetResultOptional.isPresent()) {
            return targetResultOptional.get();
        }
        // Reached when the result is neither an error nor the target type; the message names the
        // result's runtime class.
        throw new IllegalStateException(String.format("unsupported Result type: %s", result.getClass().getSimpleName()));
    }
    
    public static RuntimeException transToRetryExceptionIfNeed(Throwable throwable, NodeSelector nodeSelector){
        RuntimeException error = WorkerNotAliveChecker.check(throwable, nodeSelector);
        // Only gRPC status errors get their message parsed; any other exception is returned as the
        // checker gave it.
        if (error instanceof StatusRuntimeException){
            error = truncErrorMessage(error);
        }
        return error;
    }

    private static RuntimeException truncErrorMessage(RuntimeException throwable){
        String superRawMessage = throwable.getMessage();
        String rawMessage = PolarsExceptionParser.parse(superRawMessage);
        PolarsExceptionMatcher.Transformer transformer =  PolarsExceptionMatcher.match(rawMessage).orElse(null);
        RuntimeException te;
        // Only an UPDATE_RETRY match becomes a retry exception; no match, or any other match,
        // becomes an engine wrap exception. Both carry only the parsed message, without the
        // original as cause.
        if (null != transformer && transformer == PolarsExceptionMatcher.Transformer.UPDATE_RETRY){
            te = new PolarsExecutorRetryException(rawMessage);
        } else {
            te = new PolarsEngineWrapException(rawMessage);
        }
        return te;
    }

}
