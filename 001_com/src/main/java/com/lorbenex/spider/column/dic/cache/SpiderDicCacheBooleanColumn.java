/*
 * Dictionary-encoded boolean column: each row's group from groupIndex selects a boolean in the
 * dictionary, and that boolean is also offered as a byte.
 */
package com.lorbenex.spider.column.dic.cache;

import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncoding;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.spider.column.dic.AbsDicSpiderColumn;
import com.lorbenex.spider.encode.SpiderByteArrayDataColumnEncoding;
import com.lorbenex.spider.encode.SpiderNullableDataColumnEncoding;
import com.solberix.api.model.ColReadService;

public class SpiderDicCacheBooleanColumn extends AbsDicSpiderColumn {

    public SpiderDicCacheBooleanColumn(int offset, int rowSize, ColReadService colReadService, FieldType fieldType) {
        super(offset, rowSize, colReadService, fieldType);
    }

    @Override
    public boolean getBoolean(int row) {
        return dicColReadService.getBoolGroupValue(groupIndex[row]);
    }

    @Override
    public byte getByte(int row) {
        // true becomes 1 and false 0, matching the byte-array encoding chosen in getEncoding.
        return getBoolean(row) ? (byte)1 : (byte)0;
    }

    @Override
    public DataColumnEncoding getEncoding() {
        return new SpiderNullableDataColumnEncoding(new SpiderByteArrayDataColumnEncoding());
    }
}
