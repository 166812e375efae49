/*
 * Opens a block input stream over the named columns.
 */
package com.lorbenex.polars.lake.base;

import com.lorbenex.polars.io.BlockInputStream;

public interface BlockReader {
    BlockInputStream openBlockInput(String[] columns);
}
