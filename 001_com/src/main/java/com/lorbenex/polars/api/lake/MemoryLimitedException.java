/*
 * Checked exception that RecorderWriter.add throws when its cache cap would be exceeded.
 */
package com.lorbenex.polars.api.lake;

public class MemoryLimitedException extends Exception {
    public MemoryLimitedException(String msg) {
        super(msg);
    }
}
