/*
 * Shared defaults: external type name, unbounded query size, starting page index.
 */
package com.fr.dp.publicdata.fdl.utils;

public interface FDL2BIConstants {
    String EXTERNAL_TYPE_NAME = "FDL-BI";

    int DEFAULT_MAX_QUERY_SIZE = Integer.MAX_VALUE;

    int DEFAULT_PAGE_INDEX = 1;
}
