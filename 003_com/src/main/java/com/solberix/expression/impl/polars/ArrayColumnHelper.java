package com.solberix.expression.impl.polars;

import com.lorbenex.polars.bi.formula.spider.cast.SpiderCastArray2String;
import com.lorbenex.polars.spi.data.column.DataColumn;

/**
 * Text forms of array values.
 */
public class ArrayColumnHelper {

    private ArrayColumnHelper() {
    }

    /**
     * The elements joined with commas in brackets, as the array-to-string cast writes them; null
     * elements are empty, so 1, null, 3 gives "[1,,3]".
     */
    public static String array2String(DataColumn dataColumn) {
        return SpiderCastArray2String.array2String(dataColumn).toString();
    }
}
