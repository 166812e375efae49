/*
 * Supplies one block's metadata together with its rows as object arrays.
 */
package com.lorbenex.polars.core;

import com.lorbenex.polars.spi.data.BlockMeta;

import java.util.Iterator;

public interface MemoryDataSupplier {
    BlockMeta getBlockMeta();
    Iterator<Object[]> getData();
}
