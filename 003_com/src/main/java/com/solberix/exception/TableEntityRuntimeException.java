/*
 * Wraps table data failures and puts a fixed header before every message.
 */
package com.solberix.exception;

import com.fr.general.data.TableDataException;

public class TableEntityRuntimeException extends RealTimeException {

    private static final String header = "tabledata runtime exception, cause: ";

    public TableEntityRuntimeException(String message, TableDataException e) {
        // The cast selects the parent's Throwable constructor; message "x" becomes "tabledata
        // runtime exception, cause: x".
        super(header + message, (Throwable) e);
    }

    public TableEntityRuntimeException(String message) {
        super(header + message);
    }
}
