/*
 * Dictionary-encoded double column: the row's group from groupIndex selects a double in the
 * dictionary. getDouble returns it as is, and getLong returns its bit pattern to suit the
 * long-array encoding.
 */
package com.lorbenex.spider.column.dic.cache;

import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncoding;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.spider.column.dic.AbsDicSpiderColumn;
import com.lorbenex.spider.encode.SpiderLongArrayDataColumnEncoding;
import com.lorbenex.spider.encode.SpiderNullableDataColumnEncoding;
import com.solberix.api.model.ColReadService;
import com.solberix.spider.zcube.column.dic.DoubleDicColReadService;

public class SpiderDicCacheDoubleColumn extends AbsDicSpiderColumn {

    /**
     * Hides the parent's field of the same name with a double-typed view of the same service.
     */
    protected DoubleDicColReadService dicColReadService;

    public SpiderDicCacheDoubleColumn(int offset, int rowSize, ColReadService colReadService, FieldType fieldType) {
        super(offset, rowSize, colReadService, fieldType);
        this.dicColReadService = (DoubleDicColReadService) colReadService;
    }

    @Override
    public double getDouble(int row) {
        return dicColReadService.getDoubleGroupValue(groupIndex[row]);
    }

    @Override
    public long getLong(int row) {
        // Raw bits keep any NaN payload as stored; 1.0 becomes 0x3FF0000000000000.
        return Double.doubleToRawLongBits(dicColReadService.getDoubleGroupValue(groupIndex[row]));
    }

    @Override
    public DataColumnEncoding getEncoding() {
        return new SpiderNullableDataColumnEncoding(new SpiderLongArrayDataColumnEncoding());
    }
}
