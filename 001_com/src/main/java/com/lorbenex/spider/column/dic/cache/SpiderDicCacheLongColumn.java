/*
 * Dictionary-encoded long column: the row's group from groupIndex picks a long in the dictionary.
 * That long is returned as is or widened to double or float, and it is stored with the long-array
 * encoding.
 */
package com.lorbenex.spider.column.dic.cache;

import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncoding;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.spider.column.dic.AbsDicSpiderColumn;
import com.lorbenex.spider.encode.SpiderLongArrayDataColumnEncoding;
import com.lorbenex.spider.encode.SpiderNullableDataColumnEncoding;
import com.solberix.api.model.ColReadService;
import com.solberix.spider.zcube.column.dic.LongDicColReadService;

public class SpiderDicCacheLongColumn extends AbsDicSpiderColumn {

    /**
     * Hides the parent's field of the same name with a long-typed view of the same service.
     */
    protected LongDicColReadService dicColReadService;

    public SpiderDicCacheLongColumn(int offset, int rowSize, ColReadService colReadService, FieldType fieldType) {
        super(offset, rowSize, colReadService, fieldType);
        this.dicColReadService = (LongDicColReadService) colReadService;
    }

    @Override
    public long getLong(int row) {
        return dicColReadService.getLongGroupValue(groupIndex[row]);
    }

    @Override
    public double getDouble(int row) {
        // Widening to double is exact only up to 2^53 in magnitude.
        return dicColReadService.getLongGroupValue(groupIndex[row]);
    }

    @Override
    public float getFloat(int row) {
        // Widening to float is exact only up to 2^24, so 16777217 comes back as 16777216.0.
        return dicColReadService.getLongGroupValue(groupIndex[row]);
    }

    @Override
    public DataColumnEncoding getEncoding() {
        return new SpiderNullableDataColumnEncoding(new SpiderLongArrayDataColumnEncoding());
    }
}
