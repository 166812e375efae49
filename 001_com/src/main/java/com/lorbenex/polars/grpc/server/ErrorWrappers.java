/*
 * Builds and parses a flat text form of an exception. wrapper joins a caller message, the
 * exception message, an error-code prefix for ErrorCodeException, and the full stack trace,
 * separated by fixed marker strings. decode finds those markers in such text and rebuilds the
 * exception for the over-memory-limit error code. Both methods share the marker constants, so a
 * change to one marker affects both.
 */
package com.lorbenex.polars.grpc.server;

import com.lorbenex.polars.exception.ErrorCodeException;
import com.lorbenex.polars.report.common.base.Throwables;
import com.lorbenex.polars.spi.error.ErrorCode;
import com.lorbenex.polars.spi.error.ErrorCodeExceptionMessageDecoder;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class ErrorWrappers {
    private static final String DETAIL_MESS_PREFIX = " detail message is : ";
    private static final String ERROR_CODE_PREFIX = " errorCode is : ";
    private static final String STACK_TRACE_PREFIX = " stackTrace is : ";

    public static String wrapper(String message, @Nonnull Throwable error) {
        StringBuilder sb;
        // A null caller message makes the text start directly with the detail marker.
        if (message == null) {
            sb = new StringBuilder();
        } else {
            sb = new StringBuilder(message);
        }
        sb.append(DETAIL_MESS_PREFIX).append(error.getMessage());
        // Only ErrorCodeException adds the error-code part, and decode needs that marker to be
        // present.
        if (error instanceof ErrorCodeException) {
            ErrorCode errorCode = ((ErrorCodeException) error).errorCode();
            sb.append(ERROR_CODE_PREFIX).append(ErrorCodeException.messagePrefix(errorCode));
        }
        sb.append(STACK_TRACE_PREFIX).append(Throwables.getStackTraceAsString(error));
        return sb.toString();
    }

    @Nullable
    public static Object decode (String wrappedMessage) {
        // Without both markers, or for any other error code, decode returns null.
        if (wrappedMessage.contains(DETAIL_MESS_PREFIX) && wrappedMessage.contains(ERROR_CODE_PREFIX)){
            if (wrappedMessage.contains(ErrorCode.OVER_MEMORY_LIMIT_ERROR_CODE.getValue())) {
                // The substring starts after the detail marker, skipping as many characters as the
                // error code's message prefix has. It ends at the error-code marker and is then
                // trimmed.
                String detailMessage = wrappedMessage.substring(
                        wrappedMessage.indexOf(DETAIL_MESS_PREFIX) + DETAIL_MESS_PREFIX.length()
                        + ErrorCodeException.messagePrefix(ErrorCode.OVER_MEMORY_LIMIT_ERROR_CODE).length(),
                        wrappedMessage.indexOf(ERROR_CODE_PREFIX)
                ).trim();
                return ErrorCodeExceptionMessageDecoder.getDecoder(ErrorCode.OVER_MEMORY_LIMIT_ERROR_CODE).apply(detailMessage);
            }
        }
        return null;
    }
}
