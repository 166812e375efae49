/*
 * String column read through group indexes. The group index picks a value from the reader, either
 * as a String object or as raw bytes wrapped in UTF8String or Slice. Each call fetches the value
 * again, with no caching in the column. Stored with the variable-length encoding.
 */
package com.lorbenex.spider.column.related.dic;

import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.Slices;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncoding;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.spider.encode.SpiderNullableDataColumnEncoding;
import com.lorbenex.spider.encode.SpiderVarLengthDataColumnEncoding;
import com.solberix.api.model.ColReadService;

public class SpiderCacheRelatedStringDicColumn extends AbsSpiderCacheRelatedDicColumn {

    public SpiderCacheRelatedStringDicColumn(int rowOffset, int rowSize, ColReadService generalRelatedVirtualColumn, FieldType type) {
        super(rowOffset,rowSize,generalRelatedVirtualColumn, type);

    }

    @Override
    public String getString(int position) {
        int index = groupIndex[position];
        // The group value is cast to String, so the reader must hold strings for its groups.
        return (String) abstractColReadService.getGroupValue(index);
    }

    @Override
    public UTF8String getUTF8String(int position) {
        // 这里可以优化
        return UTF8String.fromBytes(abstractColReadService.getGroupStringBytes(groupIndex[position]));
    }

    @Override
    public Slice getSlice(int position) {
        // 这里可以优化
        return Slices.wrappedBuffer(abstractColReadService.getGroupStringBytes(groupIndex[position]));
    }

    @Override
    public DataColumnEncoding getEncoding() {
        return new SpiderNullableDataColumnEncoding(new SpiderVarLengthDataColumnEncoding());
    }
}
