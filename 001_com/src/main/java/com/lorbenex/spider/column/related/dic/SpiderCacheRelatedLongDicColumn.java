/*
 * Long column read through group indexes: getLong fetches the group's long, and the double and
 * float getters widen it. Stored with the long-array encoding.
 */
package com.lorbenex.spider.column.related.dic;

import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncoding;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.spider.encode.SpiderLongArrayDataColumnEncoding;
import com.lorbenex.spider.encode.SpiderNullableDataColumnEncoding;
import com.solberix.api.model.ColReadService;

public class SpiderCacheRelatedLongDicColumn extends AbsSpiderCacheRelatedDicColumn {

    public SpiderCacheRelatedLongDicColumn(int rowOffset, int rowSize, ColReadService generalRelatedVirtualColumn, FieldType type) {
        super(rowOffset,rowSize,generalRelatedVirtualColumn, type);
    }

    @Override
    public double getDouble(int position) {
        // Exact only up to 2^53 in magnitude.
        return getLong(position);
    }

    @Override
    public long getLong(int position) {
        int index =  groupIndex[position];
        return abstractColReadService.getLongGroupValue(index);
    }

    @Override
    public float getFloat(int position) {
        // Float keeps 24 significant bits, so large longs round; for example, 16777217 becomes
        // 16777216.
        return getLong(position);
    }

    @Override
    public DataColumnEncoding getEncoding() {
        return new SpiderNullableDataColumnEncoding(new SpiderLongArrayDataColumnEncoding());
    }
}
