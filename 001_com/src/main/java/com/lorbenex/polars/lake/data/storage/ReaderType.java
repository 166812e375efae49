/*
 * Selects which reader `LakeBlockInputStream` builds when opened.
 */
package com.lorbenex.polars.lake.data.storage;

public enum ReaderType {
    /**
     * 意味着一次会读取一整行
     */
    ROW_READER,
    BLOCK_READER
}
