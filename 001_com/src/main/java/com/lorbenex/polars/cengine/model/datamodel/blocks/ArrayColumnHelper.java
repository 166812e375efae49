/*
 * Renders an array column as a bracketed, comma-joined string of its elements, reading each
 * element with a getter chosen from the column's data type.
 */
package com.lorbenex.polars.cengine.model.datamodel.blocks;

import com.lorbenex.polars.cengine.model.Constants;
import com.lorbenex.polars.cengine.model.utils.CommonUtils;
import com.lorbenex.polars.spi.data.column.DataColumn;

import java.util.ArrayList;
import java.util.List;

public class ArrayColumnHelper {

    public static String array2String(DataColumn dataColumn) {
        // A missing column yields the shared null string instead of brackets.
        if (dataColumn == null) {
            return Constants.Null.STRING;
        }
        // One getter serves every element, since all rows of the column share its data type.
        BlockDataGetter getter = dataColumn.getDataType().accept(new BlockColumnObjectGetterCreator(), null);
        List<Object> arrays = new ArrayList<>();
        for (int i = 0; i < dataColumn.rowSize(); i++) {
            // A null element adds an empty entry instead of the null object.
            if (dataColumn.isNull(i)) {
                arrays.add("");
            } else {
                arrays.add(getter.getObject(dataColumn, i));
            }
        }
        return "[" + CommonUtils.join(arrays, ",") + "]";
    }
}
