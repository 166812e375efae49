/*
 * Boolean column read through group indexes: each position's group index selects a boolean from
 * the reader, which is also exposed as a byte for the byte-array encoding.
 */
package com.lorbenex.spider.column.related.dic;

import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncoding;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.spider.encode.SpiderByteArrayDataColumnEncoding;
import com.lorbenex.spider.encode.SpiderNullableDataColumnEncoding;
import com.solberix.api.model.ColReadService;

public class SpiderCacheRelatedBoolDicColumn extends AbsSpiderCacheRelatedDicColumn {


    public SpiderCacheRelatedBoolDicColumn(int rowOffset, int rowSize, ColReadService generalRelatedVirtualColumn, FieldType type) {
        super(rowOffset, rowSize, generalRelatedVirtualColumn, type);

    }

    @Override
    public boolean getBoolean(int position) {
        // The group index was filled in by optimizedLoad.
        int index = groupIndex[position];
        return abstractColReadService.getBoolGroupValue(index);
    }

    @Override
    public boolean isNull(int position) {
        // Overrides the base rule, so this column never reports null even when group 0 exists.
        return false;
    }

    @Override
    public byte getByte(int position) {
        // true becomes 1 and false becomes 0.
        return (byte) (getBoolean(position) ? 1 : 0);
    }


    @Override
    public DataColumnEncoding getEncoding() {
        return new SpiderNullableDataColumnEncoding(new SpiderByteArrayDataColumnEncoding());
    }
}
