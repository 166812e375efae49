package com.fr.dp.datasource.rs.file;

/**
 * strategy for output when files exist
 */
public enum FileExistStrategy {
    /**
     * throws error when target files exist
     */
    ERROR,

    /**
     * append content when target files exist
     */
    APPEND,

    /**
     * override the content of target files when target files exist
     */
    OVERRIDE,

    /**
     * rename the filename of target files when target files exist
     */
    RENAME
}
