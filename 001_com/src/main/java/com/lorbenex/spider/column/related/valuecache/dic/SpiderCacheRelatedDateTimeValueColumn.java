/*
 * Serves Date, Time and Timestamp detail values stored as longs, reusing the parent's loading and
 * array. Each getter reads the stored long and then either converts it with CastUtils or widens
 * it.
 */
package com.lorbenex.spider.column.related.valuecache.dic;

import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncoding;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.spider.encode.SpiderLongArrayDataColumnEncoding;
import com.lorbenex.spider.encode.SpiderNullableDataColumnEncoding;
import com.solberix.api.model.ColReadService;
import com.solberix.utils.CastUtils;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * 明细表-单值-Date/Time/Timestamp, 都用Long存储
 */
public class SpiderCacheRelatedDateTimeValueColumn extends SpiderCacheRelatedLongValueColumn {

    public SpiderCacheRelatedDateTimeValueColumn(int rowOffset, int rowSize, ColReadService columnRandomRead, FieldType fieldType) {
        super(rowOffset, rowSize, columnRandomRead, fieldType);
    }

    @Override
    public double getDouble(int row) {
        // Widens the stored long to double; magnitudes beyond 2^53 may round.
        return this.getLong(row);
    }

    @Override
    public long getLong(int row) {
        // Reads the protected array that the parent's optimizedLoad filled, indexed by position in
        // the load.
        return values[row];
    }

    @Override
    public Date getDate(int row) {
        return CastUtils.toDate(this.getLong(row));
    }

    @Override
    public Time getTime(int row) {
        return CastUtils.toTime(this.getLong(row));
    }

    @Override
    public Timestamp getTimestamp(int row) {
        return CastUtils.toTimestamp(this.getLong(row));
    }

    @Override
    public DataColumnEncoding getEncoding() {
        return new SpiderNullableDataColumnEncoding(new SpiderLongArrayDataColumnEncoding());
    }
}
