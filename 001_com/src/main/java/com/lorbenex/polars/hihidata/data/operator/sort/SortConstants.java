package com.lorbenex.polars.hihidata.data.operator.sort;

import com.lorbenex.polars.hihidata.data.column.ErrorValueType;

class SortConstants {
    /**
     * One shared sentinel value stands for null in double, long and int sort keys.
     */
    public static final double DOUBLE_NULL = -5725058e0;
    public static final long LONG_NULL = -5725058L;
    public static final int INT_NULL = -5725058;

    /**
     * Indexed by ordinal, so every error type has a slot.
     */
    public static final int[] ERROR_TABLE = new int[ErrorValueType.values().length];

    static {
        // each error type gets its own sentinel sort key, offset by its code
        for (ErrorValueType v : ErrorValueType.values()) {
            ERROR_TABLE[v.ordinal()] = -6836169 + v.getCode();
        }
    }

}
