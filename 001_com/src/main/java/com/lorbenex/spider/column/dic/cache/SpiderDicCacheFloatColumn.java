/*
 * Dictionary-encoded float column: the row's group from groupIndex picks a float in the
 * dictionary. That float is returned as is, widened exactly to double, or as its int bit pattern
 * to suit the int-array encoding.
 */
package com.lorbenex.spider.column.dic.cache;

import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncoding;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.spider.column.dic.AbsDicSpiderColumn;
import com.lorbenex.spider.encode.SpiderIntArrayDataColumnEncoding;
import com.lorbenex.spider.encode.SpiderNullableDataColumnEncoding;
import com.solberix.api.model.ColReadService;
import com.solberix.spider.zcube.column.dic.FloatDicColReadService;

public class SpiderDicCacheFloatColumn extends AbsDicSpiderColumn {

    /**
     * Hides the parent's field of the same name with a float-typed view of the same service.
     */
    protected FloatDicColReadService dicColReadService;

    public SpiderDicCacheFloatColumn(int offset, int rowSize, ColReadService colReadService, FieldType fieldType) {
        super(offset, rowSize, colReadService, fieldType);
        this.dicColReadService = (FloatDicColReadService) colReadService;
    }

    @Override
    public double getDouble(int row) {
        return dicColReadService.getFloatGroupValue(groupIndex[row]);
    }

    @Override
    public int getInt(int row) {
        // floatToIntBits folds every NaN into the single pattern 0x7fc00000; 1.0f becomes
        // 0x3F800000.
        return Float.floatToIntBits(dicColReadService.getFloatGroupValue(groupIndex[row]));
    }

    @Override
    public float getFloat(int row) {
        return dicColReadService.getFloatGroupValue(groupIndex[row]);
    }

    @Override
    public DataColumnEncoding getEncoding() {
        return new SpiderNullableDataColumnEncoding(new SpiderIntArrayDataColumnEncoding());
    }
}
