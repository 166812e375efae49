/*
 * Holds one boolean detail column in memory. optimizedLoad reads each needed row through the read
 * service into an array, and the getters then index that array by position in the load. No row is
 * reported null, and rows are encoded as bytes, one per row through getByte.
 */
package com.lorbenex.spider.column.related.valuecache.dic;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncoding;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.spider.encode.SpiderByteArrayDataColumnEncoding;
import com.lorbenex.spider.encode.SpiderNullableDataColumnEncoding;
import com.solberix.api.model.ColReadService;

/**
 * 明细表-单值，Boolean
 */
public class SpiderCacheRelatedBoolValueColumn extends AbsSpiderCacheRelatedValueColumn {
    private boolean[] values;

    public SpiderCacheRelatedBoolValueColumn(int rowOffset, int rowSize, ColReadService columnRandomRead, FieldType fieldType) {
        super(rowOffset, rowSize, columnRandomRead, fieldType);
    }

    @Override
    public boolean getBoolean(int row) {
        return this.values[row];
    }

    @Override
    public boolean isNull(int row) {
        // A boolean array has no spare value to mark absence, so every row is reported as present.
        return false;
    }

    @Override
    public DataColumnEncoding getEncoding() {
        return new SpiderNullableDataColumnEncoding(new SpiderByteArrayDataColumnEncoding());
    }

    @Override
    public byte getByte(int row) {
        return this.getBoolean(row) ? (byte) 1 : (byte) 0;
    }

    @Override
    public long getRetainedSize() {
        // The value -1 means the size is not yet computed. The first call caches an estimate of 5
        // bytes per loaded row, so 100 rows add 500 to INSTANCE_SIZE and calMemSize().
        if (objectSize == -1) {
            objectSize = INSTANCE_SIZE +
                    5 * filterRowSize + calMemSize();
        }
        return objectSize;
    }

    @Override
    public DataColumn optimizedLoad(int[] filterRowIndex, boolean fullLoad) {
        this.fullLoad = fullLoad;
        // Filtered load: rowSize shrinks to the filter length and values[i] comes from
        // filterRowIndex[i]. A filter {3, 7} stores rows 3 and 7 at positions 0 and 1.
        if (!fullLoad) {
            Preconditions.checkState(filterRowIndex != null, "filterRowIndex should not be null");
            this.rowSize = filterRowIndex.length;
            this.values = new boolean[rowSize];
            filterRowSize = filterRowIndex.length;
            for (int i = 0; i < rowSize; i++) {
                int realRow = realRow(filterRowIndex[i]);
                values[i] = this.abstractColReadService.getBoolDetailValue(realRow);
            }
        } else {
            this.values = new boolean[rowSize];
            filterRowSize = rowSize;
            for (int i = 0; i < rowSize; i++) {
                int realRow = realRow(i);
                values[i] = this.abstractColReadService.getBoolDetailValue(realRow);
            }
        }
        return this;
    }
}
