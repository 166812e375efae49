/*
 * Lists the four optimizer task kinds that task objects and gRPC messages carry.
 */
package com.lorbenex.polars.lake.optimizer;

public enum OptimizerType {
    COMPACT_DATA_FILE, COMPACT_MANIFEST_FILE, EXPIRE_SNAPSHOT, CLEAN_ORPHAN_FILE
}
