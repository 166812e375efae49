/*
 * Float column read through group indexes. getFloat does the single lookup, and the int-array
 * encoding receives each float's bit pattern through getInt.
 */
package com.lorbenex.spider.column.related.dic;

import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncoding;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.spider.encode.SpiderIntArrayDataColumnEncoding;
import com.lorbenex.spider.encode.SpiderNullableDataColumnEncoding;
import com.solberix.api.model.ColReadService;

public class SpiderCacheRelatedFloatDicColumn extends AbsSpiderCacheRelatedDicColumn {



    public SpiderCacheRelatedFloatDicColumn(int rowOffset, int rowSize, ColReadService generalRelatedVirtualColumn, FieldType type) {
        super(rowOffset, rowSize,  generalRelatedVirtualColumn, type);
    }

    @Override
    public int getInt(int position) {
        // Bit pattern, not a numeric cast: 1.0f gives 0x3F800000, and floatToIntBits folds every
        // NaN into one canonical value.
        return Float.floatToIntBits(getFloat(position));
    }

    @Override
    public double getDouble(int position) {
        // Widening float to double is exact.
        return getFloat(position);
    }

    @Override
    public float getFloat(int position) {
        int index = groupIndex[position];
        // The group index was set by optimizedLoad.
        return abstractColReadService.getFloatGroupValue(index);
    }

    @Override
    public DataColumnEncoding getEncoding() {
        return new SpiderNullableDataColumnEncoding(new SpiderIntArrayDataColumnEncoding());
    }
}
