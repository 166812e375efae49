/*
 * Marker type whose implementations render a partition term through toString.
 */
package com.lorbenex.polars.lake.dml.partition;

public interface PartitionField {
}
