/*
 * Collects string constants used to build storage paths: file suffixes, name prefixes and
 * suffixes, fixed metadata file names, and root directory names.
 */
package com.lorbenex.polars.core;

public class XPathFix {


    /**
     * This suffix pair and the SLICE_META_SUFFIX/SLICE_DATA_SUFFIX pair below each match a
     * metadata suffix with a data suffix.
     */
    public static final String VCS_SLICE_META_SUFFIX = ".vsm";
    public static final String VCS_SLICE_DATA_SUFFIX = ".vsd";

    public static final String COLUMN_PREFIX = "col_";
    public static final String BLOCK_MAX_ID = "_bmi";
    public static final String SUB_MAX_ID = "_smi";



    public static final String SNAP_SOURCE_MATE = ".ssmate";

    public static final String SNAP_TABLE_BASE_MATE_DATA = ".stbmd";

    /**
     * These are whole file names rather than suffixes, one each for block, schema table, schema
     * dictionary and schema index.
     */
    public static final String TABLE_BLOCK_GC_META = "block_gc_meta.key";
    public static final String SCHEMA_TABLE_GC_META = "schema_table_gc.meta";
    public static final String SCHEMA_DICTIONARY_GC_META = "schema_dictionary_gc.meta";
    public static final String SCHEMA_INDEX_GC_META = "schema_index_gc.meta";

    public static final String SLICE_DATA_SUFFIX = ".fsd";

    public static final String SLICE_META_SUFFIX = ".fsm";

    public static final String FRAGMENT_HEADER_META_KEY = "fg_hm.xky";

    public static final String FRAGMENT_SLICE_INFO_KEY = "fg_sm.xky";

    public static final String FRAGMENT_CLUE_PATH_NAME = "fgc.xky";


    public static final String S3V2_META_KEY = "s3_v2.xky";

    public static final String S3V2_META_DEL_PREFIX = "s3_v2_del";

    /**
     * XPathRoots turns the first four of these root names into XPath constants;
     * BOTTLE_SINK_ROOT_PATH and SIMPLE_SYNC_ROOT_PATH get no constant there.
     */
    public static final String MATRIX_ROOT_PATH= "matrix";

    public static final String UBS_VCS_TIER_ROOT_PATH = "vcs";

    public static final String FRAGMENT_ROOT_PATH = "fg";

    public static final String UBS_ROOT_PATH = "ubs";

    public static final String BOTTLE_SINK_ROOT_PATH = "bottle_sink";

    public static final String SIMPLE_SYNC_ROOT_PATH = "sim_sync";

}
