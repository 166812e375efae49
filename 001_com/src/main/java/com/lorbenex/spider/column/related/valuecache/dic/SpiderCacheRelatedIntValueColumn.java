/*
 * Holds one int detail column in memory. optimizedLoad copies the needed rows from the read
 * service into an int array. getInt, getLong, getDouble and getFloat all read that array by load
 * position, converting on the way out, and NullUtils decides per value whether a row is null.
 */
package com.lorbenex.spider.column.related.valuecache.dic;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncoding;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.spider.encode.SpiderIntArrayDataColumnEncoding;
import com.lorbenex.spider.encode.SpiderNullableDataColumnEncoding;
import com.solberix.api.model.ColReadService;
import com.solberix.utils.data.NullUtils;

/**
 * 明细表-单值，Interger类型。
 */
public class SpiderCacheRelatedIntValueColumn extends AbsSpiderCacheRelatedValueColumn {
    private int[] values;

    public SpiderCacheRelatedIntValueColumn(int rowOffset, int rowSize, ColReadService columnRandomRead, FieldType fieldType) {
        super(rowOffset, rowSize, columnRandomRead, fieldType);
    }

    @Override
    public long getRetainedSize() {
        if (objectSize == -1) {
            // Computed once and cached, at 8 bytes per loaded row, so 250 rows add 2000.
            objectSize = INSTANCE_SIZE +
                    8 * filterRowSize + calMemSize();
        }
        return objectSize;
    }

    @Override
    public int getInt(int row) {
        return this.values[row];
    }

    @Override
    public double getDouble(int row) {
        // This is exact, since every int fits in a double.
        return this.getInt(row);
    }

    @Override
    public long getLong(int row) {
        return this.getInt(row);
    }

    @Override
    public float getFloat(int row) {
        // Converting int to float can round above 2^24, so 16777217 comes back as 16777216.
        return this.getInt(row);
    }

    @Override
    public DataColumnEncoding getEncoding() {
        return new SpiderNullableDataColumnEncoding(new SpiderIntArrayDataColumnEncoding());
    }

    @Override
    public boolean isNull(int row) {
        return NullUtils.isNull(this.values[row]);
    }

    @Override
    public DataColumn optimizedLoad(int[] filterRowIndex, boolean fullLoad) {
        this.fullLoad = fullLoad;
        // Filtered load: values[i] holds source row filterRowIndex[i]. For example, a filter {0,
        // 5, 9} sets rowSize to 3.
        if (!fullLoad) {
            Preconditions.checkState(filterRowIndex != null, "filterRowIndex should not be null");
            this.rowSize = filterRowIndex.length;
            this.values = new int[rowSize];
            this.filterRowSize = filterRowIndex.length;
            for (int i = 0; i < rowSize; i++) {
                int realRow = realRow(filterRowIndex[i]);
                this.values[i] = this.abstractColReadService.getIntDetailValue(realRow);
            }
        } else {
            // Full load keeps rowSize and reads rows 0 to rowSize-1 through realRow.
            this.values = new int[rowSize];
            this.filterRowSize = rowSize;
            for (int i = 0; i < rowSize; i++) {
                int realRow = realRow(i);
                this.values[i] = this.abstractColReadService.getIntDetailValue(realRow);
            }
        }
        return this;
    }
}
