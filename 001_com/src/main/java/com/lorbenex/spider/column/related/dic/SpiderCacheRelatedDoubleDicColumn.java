/*
 * Double column read through group indexes, stored with the long-array encoding by passing each
 * double's raw bit pattern as a long.
 */
package com.lorbenex.spider.column.related.dic;

import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncoding;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.spider.encode.SpiderLongArrayDataColumnEncoding;
import com.lorbenex.spider.encode.SpiderNullableDataColumnEncoding;
import com.solberix.api.model.ColReadService;

public class SpiderCacheRelatedDoubleDicColumn extends AbsSpiderCacheRelatedDicColumn {

    public SpiderCacheRelatedDoubleDicColumn(int rowOffset, int rowSize, ColReadService generalRelatedVirtualColumn, FieldType type) {
        super(rowOffset, rowSize, generalRelatedVirtualColumn, type);
    }

    @Override
    public double getDouble(int position) {
        int index = groupIndex[position];
        // The position picks the group index, which picks the double from the reader.
        return abstractColReadService.getDoubleGroupValue(index);
    }

    @Override
    public long getLong(int position) {
        // Raw bits, not a numeric cast: 1.0 gives 0x3FF0000000000000, and NaN payloads are kept as
        // they are.
        return Double.doubleToRawLongBits(getDouble(position));
    }

    @Override
    public DataColumnEncoding getEncoding() {
        return new SpiderNullableDataColumnEncoding(new SpiderLongArrayDataColumnEncoding());
    }
}
