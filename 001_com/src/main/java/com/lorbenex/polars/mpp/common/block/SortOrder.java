package com.lorbenex.polars.mpp.common.block;

/**
 * Direction of a sort key and where its nulls go.
 */
public enum SortOrder {
    ASC_NULLS_FIRST,
    ASC_NULLS_LAST,
    DESC_NULLS_FIRST,
    DESC_NULLS_LAST
}
