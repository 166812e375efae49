package com.lorbenex.polars.spi.base;

/**
 * Direction of a sort key and where its nulls go. The ordinal is the encoded form.
 */
public enum SortOrder {
    ASC_NULLS_FIRST(true, true),
    ASC_NULLS_LAST(true, false),
    DESC_NULLS_FIRST(false, true),
    DESC_NULLS_LAST(false, false);

    private final boolean ascending;
    private final boolean nullsFirst;

    SortOrder(boolean ascending, boolean nullsFirst) {
        this.ascending = ascending;
        this.nullsFirst = nullsFirst;
    }

    public boolean isAscending() {
        return ascending;
    }

    public boolean isNullsFirst() {
        return nullsFirst;
    }

    /**
     * The order with the given direction and null placement.
     */
    public static SortOrder ret(boolean ascending, boolean nullsFirst) {
        if (ascending) {
            return nullsFirst ? ASC_NULLS_FIRST : ASC_NULLS_LAST;
        }
        return nullsFirst ? DESC_NULLS_FIRST : DESC_NULLS_LAST;
    }
}
