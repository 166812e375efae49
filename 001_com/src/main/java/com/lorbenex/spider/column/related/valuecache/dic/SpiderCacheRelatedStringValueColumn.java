/*
 * Holds one string detail column in memory as raw byte arrays read from the service during
 * optimizedLoad. getString, getUTF8String and getSlice each build their view from the same bytes,
 * by load position. An empty array stands for null, and the total byte count feeds the size
 * estimate.
 */
package com.lorbenex.spider.column.related.valuecache.dic;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.Slices;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncoding;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.spider.encode.SpiderNullableDataColumnEncoding;
import com.lorbenex.spider.encode.SpiderVarLengthDataColumnEncoding;
import com.solberix.api.model.ColReadService;
import com.solberix.utils.ByteUtils;

/**
 * 明细表-单值，字符串。
 */
public class SpiderCacheRelatedStringValueColumn extends AbsSpiderCacheRelatedValueColumn {
    private byte[][] values;
    /**
     * Sum of the lengths of all byte arrays loaded; it is added to the retained size.
     */
    private long stringBytes = 0;

    public SpiderCacheRelatedStringValueColumn(int rowOffset, int rowSize, ColReadService columnRandomRead, FieldType fieldType) {
        super(rowOffset, rowSize, columnRandomRead, fieldType);
    }

    @Override
    public long getRetainedSize() {
        if (objectSize == -1) {
            // Cached once computed: 4 bytes per row plus the string bytes. Three rows of 2, 0 and
            // 5 bytes add 12 + 7 = 19.
            objectSize = INSTANCE_SIZE +
                    Integer.BYTES * filterRowSize + calMemSize() + stringBytes;
        }
        return objectSize;
    }

    @Override
    public String getString(int row) {
        return ByteUtils.toString(this.values[row]);
    }

    @Override
    public UTF8String getUTF8String(int row) {
        return UTF8String.fromBytes(values[row]);
    }

    @Override
    public Slice getSlice(int row) {
        return Slices.wrappedBuffer(this.values[row]);
    }

    @Override
    public DataColumnEncoding getEncoding() {
        return new SpiderNullableDataColumnEncoding(new SpiderVarLengthDataColumnEncoding());
    }

    @Override
    public boolean isNull(int row) {
        // An empty array is taken as null, so an empty string cannot be told apart from a missing
        // value.
        return this.values[row].length == 0;
    }

    @Override
    public DataColumn optimizedLoad(int[] filterRowIndex, boolean fullLoad) {
        this.fullLoad = fullLoad;
        // Filtered load: rowSize becomes the filter length, and values[i] comes from source row
        // filterRowIndex[i].
        if (!fullLoad) {
            Preconditions.checkState(filterRowIndex != null, "filterRowIndex should not be null");
            this.rowSize = filterRowIndex.length;
            values = new byte[rowSize][];
            filterRowSize = filterRowIndex.length;
            for (int i = 0; i < rowSize; i++) {
                int realRow = realRow(filterRowIndex[i]);
                values[i] = this.abstractColReadService.getDetailStringBytes(realRow);
                this.stringBytes += this.values[i].length;
            }
        } else {
            // Full load reads rows 0 to rowSize-1 through realRow and sums their lengths as it
            // goes.
            this.values = new byte[rowSize][];
            filterRowSize = rowSize;
            for (int i = 0; i < rowSize; i++) {
                int realRow = realRow(i);
                values[i] = this.abstractColReadService.getDetailStringBytes(realRow);
                this.stringBytes += this.values[i].length;
            }
        }
        return this;
    }
}
