/*
 * Checked exception that wraps a cause; its message comes from the cause.
 */
package com.lorbenex.polars.block.sql;

public class SqlTranslateException extends Exception {


    public SqlTranslateException(Throwable cause) {
        super(cause);
    }
}
