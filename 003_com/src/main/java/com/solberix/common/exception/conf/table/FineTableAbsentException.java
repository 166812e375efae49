/*
 * Signals that a named table is missing. It keeps the name for callers and also puts it in the
 * message.
 */
package com.solberix.common.exception.conf.table;

import com.solberix.common.exception.FineEngineException;

/**
 * The named table is not in the configuration.
 */
public class FineTableAbsentException extends FineEngineException {
    private static final long serialVersionUID = 1L;

    private final String tableName;

    public FineTableAbsentException(String tableName) {
        // The message is "table absent: " followed by the name, or by "null" when the name is
        // null.
        super("table absent: " + tableName);
        this.tableName = tableName;
    }

    public String getTableName() {
        return tableName;
    }
}
