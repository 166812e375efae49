/*
 * The general unchecked Polars engine exception; PolarsInternalExceptionHandler wraps filtered
 * internal query failures in it.
 */
package com.solberix.adapt.exception;

import com.solberix.exception.RuntimeEngineException;
import com.solberix.utils.StringUtils;
import com.fr.general.log.MessageFormatter;

public class FinePolarsRuntimeException extends RuntimeEngineException {
    public FinePolarsRuntimeException(String msg) {
        super(msg);
    }

    public FinePolarsRuntimeException(Throwable cause) {
        super(cause);
    }

    public FinePolarsRuntimeException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * The cause is kept while the message is built from the format and arguments.
     */
    public FinePolarsRuntimeException(Throwable cause, String format, Object... objects) {
        super(formatMsg(format, objects), cause);
    }

    /**
     * An empty format yields an empty message; otherwise MessageFormatter fills the placeholders.
     */
    protected static String formatMsg(String format, Object... args) {
        return StringUtils.isEmpty(format) ? "" : MessageFormatter.arrayFormat(format, args).getMessage();
    }
}
