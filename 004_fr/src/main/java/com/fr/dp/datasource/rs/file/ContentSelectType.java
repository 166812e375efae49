package com.fr.dp.datasource.rs.file;

/**
 * content selection type for output
 */
public enum ContentSelectType {

    /**
     * choose some or all content from input
     */
    CHOOSE,

    /**
     * customize content to write
     */
    CUSTOMIZE,

    /**
     * write as the displayed
     */
    ASCII,

    /**
     * write nothing
     */
    NONE
}
