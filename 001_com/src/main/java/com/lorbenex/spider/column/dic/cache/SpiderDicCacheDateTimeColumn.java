/*
 * Dictionary-encoded date and time column whose dictionary holds one long per group. Each getter
 * takes the row's group from groupIndex and reads that long through the parent's service. It then
 * either returns the long raw, widens it to double, or converts it with CastUtils to Date, Time or
 * Timestamp.
 */
package com.lorbenex.spider.column.dic.cache;

import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncoding;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.spider.column.dic.AbsDicSpiderColumn;
import com.lorbenex.spider.encode.SpiderLongArrayDataColumnEncoding;
import com.lorbenex.spider.encode.SpiderNullableDataColumnEncoding;
import com.solberix.api.model.ColReadService;
import com.solberix.utils.CastUtils;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public class SpiderDicCacheDateTimeColumn extends AbsDicSpiderColumn {

    public SpiderDicCacheDateTimeColumn(int offset, int rowSize, ColReadService colReadService, FieldType fieldType) {
        super(offset, rowSize, colReadService, fieldType);
    }

    @Override
    public long getLong(int row) {
        return dicColReadService.getLongGroupValue(groupIndex[row]);
    }

    @Override
    public double getDouble(int row) {
        // Widening to double is exact only up to 2^53, so 2^53 + 1 comes back as 2^53.
        return dicColReadService.getLongGroupValue(groupIndex[row]);
    }

    @Override
    public Date getDate(int row) {
        return CastUtils.toDate(dicColReadService.getLongGroupValue(groupIndex[row]));
    }

    @Override
    public Time getTime(int row) {
        return CastUtils.toTime(dicColReadService.getLongGroupValue(groupIndex[row]));
    }

    @Override
    public Timestamp getTimestamp(int row) {
        return CastUtils.toTimestamp(dicColReadService.getLongGroupValue(groupIndex[row]));
    }

    @Override
    public DataColumnEncoding getEncoding() {
        // Long-array encoding, matching the raw value returned by getLong.
        return new SpiderNullableDataColumnEncoding(new SpiderLongArrayDataColumnEncoding());
    }
}
