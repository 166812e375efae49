/*
 * Holds the file-name suffixes of stored files as shared constants, each with its leading dot, so
 * code that builds or matches those names uses one spelling.
 */
package com.lorbenex.polars.core;

/**
 * File name suffixes of the stored files.
 */
public class SuffixConstants {
    public static final String SLICE_DATA_SUFFIX = ".fsd";
    public static final String SLICE_META_SUFFIX = ".fsm";
    public static final String XPATH_SINGLE_VALUE_SUFFIX = ".xky";
    public static final String VCS_SLICE_META_SUFFIX = ".vsm";
    public static final String VCS_SLICE_DATA_SUFFIX = ".vsd";
    public static final String COLUMN_DATA_SUFFIX = ".dat";
    public static final String COLUMN_BITMAP_SUFFIX = ".btm";
    public static final String SINGLE_XPATH_SUFFIX = ".key";

}
