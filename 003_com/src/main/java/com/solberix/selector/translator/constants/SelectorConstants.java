/*
 * Holds shared string prefixes for temporary table, CTE and measure field names.
 */
package com.solberix.selector.translator.constants;

public class SelectorConstants {
    public static final String TEMP_TABLE_PREFIX = "t";
    public static final String CTE_TABLE_PREFIX = "cte";
    public static final String TEMP_FIELD_PREFIX = "__measure__";
}
