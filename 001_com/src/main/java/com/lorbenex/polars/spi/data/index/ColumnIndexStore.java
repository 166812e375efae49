/*
 * Combines the readable and writable store operations under one type.
 */
package com.lorbenex.polars.spi.data.index;

public interface ColumnIndexStore extends ColumnIndexStoreWritable {
}
