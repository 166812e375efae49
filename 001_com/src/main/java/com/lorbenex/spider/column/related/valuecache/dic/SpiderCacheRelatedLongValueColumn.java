/*
 * Holds one long detail column in memory. optimizedLoad copies the needed rows from the read
 * service into a long array, and the getters read it by load position, widening to double or float
 * where asked. The array is protected so that the date-time subclass can serve it with its own
 * conversions.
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

public class SpiderCacheRelatedLongValueColumn extends AbsSpiderCacheRelatedValueColumn {
    protected long[] values;

    public SpiderCacheRelatedLongValueColumn(int rowOffset, int rowSize, ColReadService columnRandomRead, FieldType fieldType) {
        super(rowOffset, rowSize, columnRandomRead, fieldType);
    }

    @Override
    public double getDouble(int row) {
        return this.getLong(row);
    }

    @Override
    public long getLong(int row) {
        return values[row];
    }

    @Override
    public float getFloat(int row) {
        // Converting long to float keeps about 24 bits of precision, so 16777217 comes back as
        // 16777216.
        return this.getLong(row);
    }

    @Override
    public DataColumnEncoding getEncoding() {
        return new SpiderNullableDataColumnEncoding(new SpiderLongArrayDataColumnEncoding());
    }

    @Override
    public boolean isNull(int row) {
        // Nullness comes from the value itself through NullUtils; no separate flag array is kept.
        return NullUtils.isNull(this.values[row]);
    }

    @Override
    public long getRetainedSize() {
        if (objectSize == -1) {
            // Cached once computed, at 12 bytes per loaded row, so 10 rows add 120.
            objectSize = INSTANCE_SIZE +
                    12 * filterRowSize + calMemSize();
        }
        return objectSize;
    }

    @Override
    public DataColumn optimizedLoad(int[] filterRowIndex, boolean fullLoad) {
        this.fullLoad = fullLoad;

        // Filtered load: rowSize becomes the filter length, and positions follow filterRowIndex.
        if (!fullLoad) {
            Preconditions.checkState(filterRowIndex != null, "filterRowIndex should not be null");
            this.rowSize = filterRowIndex.length;
            this.values = new long[rowSize];
            this.filterRowSize = filterRowIndex.length;
            for (int i = 0; i < rowSize; i++) {
                int realRow = realRow(filterRowIndex[i]);
                values[i] = this.abstractColReadService.getLongDetailValue(realRow);
            }
        } else {
            // Full load reads rows 0 to rowSize-1, each through realRow.
            this.values = new long[rowSize];
            this.filterRowSize = rowSize;
            for (int i = 0; i < rowSize; i++) {
                int realRow = realRow(i);
                values[i] = this.abstractColReadService.getLongDetailValue(realRow);
            }
        }
        return this;
    }
}
