/*
 * Write modes; each one selects its own kind of data writer.
 */
package com.lorbenex.polars.lake.base;

public enum WriteMode {
    APPENDER,
    UPSERT,
    OVERWRITE,
    DELETE,
    DELTA
}
