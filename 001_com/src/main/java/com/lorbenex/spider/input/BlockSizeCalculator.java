/*
 * Gives block row counts; the default returns `Constants.BLOCK_ROW_SIZE`.
 */
package com.lorbenex.spider.input;

import com.lorbenex.polars.utils.Constants;

public interface BlockSizeCalculator<T> {
    default int blockSize(T info) {
        return Constants.BLOCK_ROW_SIZE;
    }
}
