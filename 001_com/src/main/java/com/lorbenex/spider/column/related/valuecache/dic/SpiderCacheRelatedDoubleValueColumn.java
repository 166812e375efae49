/*
 * Holds one double detail column in memory. optimizedLoad copies the needed rows from the read
 * service into an array, getDouble reads them back by load position, and getLong exposes their raw
 * bits to suit the long-array encoding. NullUtils decides per value whether a row is null.
 */
package com.lorbenex.spider.column.related.valuecache.dic;

import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncoding;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.spider.encode.SpiderLongArrayDataColumnEncoding;
import com.lorbenex.spider.encode.SpiderNullableDataColumnEncoding;
import com.solberix.api.model.ColReadService;
import com.solberix.utils.data.NullUtils;

/**
 * 明细表-单值，Double类型。
 */
public class SpiderCacheRelatedDoubleValueColumn extends AbsSpiderCacheRelatedValueColumn {
    private double[] values;

    public SpiderCacheRelatedDoubleValueColumn(int rowOffset, int rowSize, ColReadService columnRandomRead, FieldType fieldType) {
        super(rowOffset, rowSize, columnRandomRead, fieldType);
    }

    @Override
    public long getRetainedSize() {
        if (objectSize == -1) {
            // Computed once, with -1 marking it unset. Each loaded row counts 12 bytes, so 1000
            // rows add 12000.
            objectSize = INSTANCE_SIZE +
                    12 * filterRowSize + calMemSize();
        }
        return objectSize;
    }

    @Override
    public double getDouble(int row) {
        return this.values[row];
    }

    @Override
    public long getLong(int row) {
        // Returns the raw IEEE 754 bits, not a rounded number, so the long encoding keeps the
        // exact double: 1.0 becomes 0x3FF0000000000000.
        return Double.doubleToRawLongBits(getDouble(row));
    }

    @Override
    public DataColumnEncoding getEncoding() {
        return new SpiderNullableDataColumnEncoding(new SpiderLongArrayDataColumnEncoding());
    }

    @Override
    public boolean isNull(int row) {
        return NullUtils.isNull(this.values[row]);
    }

    @Override
    public DataColumn optimizedLoad(int[] filterRowIndex, boolean fullLoad) {

        this.fullLoad = fullLoad;
        // Filtered load: positions follow filterRowIndex, so after loading, row i in the getters
        // means filterRowIndex[i] in the source.
        if (!fullLoad) {
            Preconditions.checkState(filterRowIndex != null, "filterRowIndex should not be null");
            this.rowSize = filterRowIndex.length;
            this.values = new double[rowSize];
            filterRowSize = filterRowIndex.length;
            for (int i = 0; i < rowSize; i++) {
                int realRow = realRow(filterRowIndex[i]);
                values[i] = this.abstractColReadService.getDoubleDetailValue(realRow);
            }
        } else {
            // Full load keeps rowSize and reads rows 0 to rowSize-1, each mapped through realRow.
            this.values = new double[rowSize];
            filterRowSize = rowSize;
            for (int i = 0; i < rowSize; i++) {
                int realRow = realRow(i);
                values[i] = this.abstractColReadService.getDoubleDetailValue(realRow);
            }
        }
        return this;
    }
}
