/*
 * Process-wide mutable switches for dictionary, count-column cache and aggregation features; four
 * default to false and three take their start values from Constants.
 */
package com.lorbenex.utils;

import com.lorbenex.polars.utils.Constants;

public class DicConstants {
    public static boolean useNumberDic = false;
    public static boolean useCountColCache = false;
    public static boolean useAllCountColCache = false;
    /**
     * The value is copied once at class initialization, and the field can be reassigned at runtime
     * on its own.
     */
    public static boolean useDic = Constants.POLARS_USE_SPIDER_DIC;
    public static boolean useTableDic = Constants.POLARS_USE_SPIDER_TABLE_DIC;
    public static boolean useSpiderAgg = Constants.POLARS_USE_SPIDER_AGG;
    public static boolean useRelationDic = false;
}
