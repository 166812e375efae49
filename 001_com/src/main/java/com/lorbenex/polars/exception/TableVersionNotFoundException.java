/*
 * An ErrorCodeException fixed to TABLE_VERSION_NOT_FOUND_ERROR_CODE, so callers supply only the
 * message text.
 */
package com.lorbenex.polars.exception;

import com.lorbenex.polars.spi.error.ErrorCode;

public class TableVersionNotFoundException extends ErrorCodeException {
    public TableVersionNotFoundException(String message) {
        super(ErrorCode.TABLE_VERSION_NOT_FOUND_ERROR_CODE, message);
    }
}
