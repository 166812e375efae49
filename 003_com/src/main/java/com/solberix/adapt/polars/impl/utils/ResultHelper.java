/*
 * Turns a Polars ErrorResult into a Throwable, either the carried error stack or a
 * FinePolarsRuntimeException built from the error message, and can log it as a warning.
 */
package com.solberix.adapt.polars.impl.utils;

import com.lorbenex.polars.api.ErrorResult;
import com.lorbenex.polars.api.Result;
import com.solberix.adapt.exception.FinePolarsRuntimeException;
import com.fr.log.FineLoggerFactory;

import java.util.Optional;

public class ResultHelper {
    public static Throwable unwrapException(ErrorResult result) {
        Optional<Throwable> errorStack = result.getErrorStack();
        return errorStack.orElseGet(() -> new FinePolarsRuntimeException("unknown polars exception: " + result.getErrorMessage()));
    }

    /**
     * Builds the same fallback exception as unwrapException so the log always carries a stack
     * trace.
     */
    public static void printWarnException(ErrorResult result, String format, Object... objects) {
        Optional<Throwable> errorStack = result.getErrorStack();
        Throwable error = errorStack.orElseGet(() -> new FinePolarsRuntimeException("unknown polars exception: " + result.getErrorMessage()));
        FineLoggerFactory.getLogger().warn(error, format, objects);
    }

    public static boolean checkResultSuccessOrPrintException(Result result, String errorFormat, Object... objects){
        if (result.ok()){
            return true;
        }
        // Any non-ok result is assumed to be an ErrorResult; another type would throw
        // ClassCastException here.
        printWarnException((ErrorResult)result, errorFormat, objects);
        return false;
    }
}
