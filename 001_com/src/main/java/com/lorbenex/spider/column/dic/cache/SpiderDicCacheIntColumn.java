/*
 * Dictionary-encoded int column: the row's group from groupIndex picks an int in the dictionary.
 * That int is returned as is or widened to long, float or double, and it is stored with the
 * int-array encoding.
 */
package com.lorbenex.spider.column.dic.cache;

import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncoding;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.spider.column.dic.AbsDicSpiderColumn;
import com.lorbenex.spider.encode.SpiderIntArrayDataColumnEncoding;
import com.lorbenex.spider.encode.SpiderNullableDataColumnEncoding;
import com.solberix.api.model.ColReadService;
import com.solberix.spider.zcube.column.dic.IntDicColReadService;

public class SpiderDicCacheIntColumn extends AbsDicSpiderColumn {

    /**
     * Hides the parent's field of the same name with an int-typed view of the same service.
     */
    protected IntDicColReadService dicColReadService;

    public SpiderDicCacheIntColumn(int offset, int rowSize, ColReadService colReadService, FieldType fieldType) {
        super(offset, rowSize, colReadService, fieldType);
        this.dicColReadService = (IntDicColReadService) colReadService;
    }

    @Override
    public double getDouble(int row) {
        // Every int fits exactly in a double, so this widening never loses digits.
        return dicColReadService.getIntGroupValue(groupIndex[row]);
    }

    @Override
    public long getLong(int row) {
        return dicColReadService.getIntGroupValue(groupIndex[row]);
    }

    @Override
    public int getInt(int row) {
        return dicColReadService.getIntGroupValue(groupIndex[row]);
    }

    @Override
    public float getFloat(int row) {
        // Widening to float is exact only up to 2^24, so 16777217 comes back as 16777216.0.
        return dicColReadService.getIntGroupValue(groupIndex[row]);
    }

    @Override
    public DataColumnEncoding getEncoding() {
        return new SpiderNullableDataColumnEncoding(new SpiderIntArrayDataColumnEncoding());
    }
}
