/*
 * Holds one float detail column in memory, filled by optimizedLoad from the read service and read
 * back by load position. getInt hands out the float's bit pattern so the int-array encoding stores
 * it unchanged, while getDouble widens the value. NullUtils decides whether a row is null.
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
 * 明细表-单值，Float类型。
 */
public class SpiderCacheRelatedFloatValueColumn extends AbsSpiderCacheRelatedValueColumn {
    private float[] values;

    public SpiderCacheRelatedFloatValueColumn(int rowOffset, int rowSize, ColReadService columnRandomRead, FieldType fieldType) {
        super(rowOffset, rowSize, columnRandomRead, fieldType);
    }

    @Override
    public long getRetainedSize() {
        if (objectSize == -1) {
            // Cached after the first call. It counts 8 bytes per loaded row, so 50 rows add 400.
            objectSize = INSTANCE_SIZE +
                    8 * filterRowSize + calMemSize();
        }
        return objectSize;
    }

    @Override
    public int getInt(int row) {
        // Returns the bit pattern rather than a converted number, so 1.0f becomes 0x3F800000.
        // floatToIntBits turns every NaN into one canonical pattern.
        return Float.floatToIntBits(this.getFloat(row));
    }

    @Override
    public double getDouble(int row) {
        return this.getFloat(row);
    }

    @Override
    public float getFloat(int row) {
        return this.values[row];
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
        // Filtered load: rowSize becomes the filter length, so later row arguments are positions
        // in filterRowIndex, not source rows.
        if (!fullLoad) {
            Preconditions.checkState(filterRowIndex != null, "filterRowIndex should not be null");
            this.rowSize = filterRowIndex.length;
            this.values = new float[rowSize];
            this.filterRowSize = filterRowIndex.length;
            for (int i = 0; i < rowSize; i++) {
                int realRow = realRow(filterRowIndex[i]);
                this.values[i] = this.abstractColReadService.getFloatDetailValue(realRow);
            }
        } else {
            // Full load reads every row from 0 to rowSize-1 through realRow.
            this.values = new float[rowSize];
            filterRowSize = rowSize;
            for (int i = 0; i < rowSize; i++) {
                int realRow = realRow(i);
                values[i] = this.abstractColReadService.getFloatDetailValue(realRow);
            }
        }
        return this;
    }
}
