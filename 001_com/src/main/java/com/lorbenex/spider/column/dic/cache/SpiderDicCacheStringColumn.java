/*
 * Dictionary-encoded string column backed by the groupIndex array from the parent's optimizedLoad.
 * Each getter takes the row's group and asks the dictionary service for that group's String or
 * bytes. Slices always wrap the bytes from getGroupStringBytes, and no value buffer is kept or
 * shared.
 */
package com.lorbenex.spider.column.dic.cache;

import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.Slices;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncoding;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.spider.column.dic.AbsDicSpiderColumn;
import com.lorbenex.spider.encode.SpiderNullableDataColumnEncoding;
import com.lorbenex.spider.encode.SpiderVarLengthDataColumnEncoding;
import com.solberix.api.model.ColReadService;
import com.solberix.spider.zcube.column.dic.StringDicColReadService;

public class SpiderDicCacheStringColumn extends AbsDicSpiderColumn {

    /**
     * Hides the parent's field of the same name with a string-typed view of the same service.
     */
    private StringDicColReadService dicColReadService;

    public SpiderDicCacheStringColumn(int offset, int rowSize, ColReadService colReadService, FieldType fieldType) {
        super(offset, rowSize, colReadService, fieldType);
        this.dicColReadService = (StringDicColReadService) colReadService;
    }

    @Override
    public String getString(int row) {
        return dicColReadService.getGroupValue(groupIndex[row]);
    }

    @Override
    public Slice getSlice(int row) {
        return Slices.wrappedBuffer(dicColReadService.getGroupStringBytes(groupIndex[row]));
    }

    @Override
    public DataColumnEncoding getEncoding() {
        return new SpiderNullableDataColumnEncoding(new SpiderVarLengthDataColumnEncoding());
    }

    @Override
    public UTF8String getUTF8String(int row) {
        // Built from the slice getSlice returns, so each call goes through getGroupStringBytes
        // again.
        return getSlice(row).toUTF8String();
    }
}
