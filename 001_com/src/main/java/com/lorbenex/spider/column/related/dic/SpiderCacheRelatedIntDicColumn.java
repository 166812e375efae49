/*
 * Int column read through group indexes: getInt looks up the group's int from the reader, and the
 * long, double and float getters widen that one value. Stored with the int-array encoding.
 */
package com.lorbenex.spider.column.related.dic;

import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncoding;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.spider.encode.SpiderIntArrayDataColumnEncoding;
import com.lorbenex.spider.encode.SpiderNullableDataColumnEncoding;
import com.solberix.api.model.ColReadService;

public class SpiderCacheRelatedIntDicColumn extends AbsSpiderCacheRelatedDicColumn {

    public SpiderCacheRelatedIntDicColumn(int rowOffset, int rowSize, ColReadService generalRelatedVirtualColumn, FieldType type) {
        super(rowOffset, rowSize, generalRelatedVirtualColumn, type);

    }

    @Override
    public int getInt(int position) {
        int index = groupIndex[position];
        return abstractColReadService.getIntGroupValue(index);
    }

    @Override
    public double getDouble(int position) {
        return getInt(position);
    }

    @Override
    public long getLong(int position) {
        // Widening to long or double is exact.
        return getInt(position);
    }

    @Override
    public float getFloat(int position) {
        // Float holds integers exactly only up to 2^24, so 16777217 reads back as 16777216.
        return getInt(position);
    }

    @Override
    public DataColumnEncoding getEncoding() {
        return new SpiderNullableDataColumnEncoding(new SpiderIntArrayDataColumnEncoding());
    }
}
