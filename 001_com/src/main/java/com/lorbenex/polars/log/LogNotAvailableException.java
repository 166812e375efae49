/*
 * Unchecked failure raised when a commit log cannot be used; the three constructors pass a
 * message, a cause or both to XDBInternalException.
 */
package com.lorbenex.polars.log;

import com.lorbenex.polars.core.XDBInternalException;

public class LogNotAvailableException extends XDBInternalException {
    public LogNotAvailableException(String message) {
        super(message);
    }

    public LogNotAvailableException(String message, Throwable cause) {
        super(message, cause);
    }

    public LogNotAvailableException(Throwable cause) {
        super(cause);
    }
}
