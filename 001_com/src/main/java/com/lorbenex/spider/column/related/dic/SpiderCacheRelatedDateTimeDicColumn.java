/*
 * Date and time column read through group indexes. The group's long value is the single source:
 * getDouble, getDate, getTime and getTimestamp all derive from getLong, and CastUtils converts the
 * calendar types. Values are written with the long-array encoding.
 */
package com.lorbenex.spider.column.related.dic;

import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncoding;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.spider.encode.SpiderLongArrayDataColumnEncoding;
import com.lorbenex.spider.encode.SpiderNullableDataColumnEncoding;
import com.solberix.api.model.ColReadService;
import com.solberix.utils.CastUtils;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public class SpiderCacheRelatedDateTimeDicColumn extends AbsSpiderCacheRelatedDicColumn {

    
    public SpiderCacheRelatedDateTimeDicColumn(int rowOffset, int rowSize, ColReadService generalRelatedVirtualColumn, FieldType type) {
        super(rowOffset, rowSize,  generalRelatedVirtualColumn, type);

    }

    @Override
    public double getDouble(int position) {
        // Widens the stored long to double; above 2^53 some values lose precision.
        return getLong(position);
    }

    @Override
    public long getLong(int position) {
        int index = groupIndex[position];
        // The group index must come from an earlier optimizedLoad.
        return this.abstractColReadService.getLongGroupValue(index);
    }


    @Override
    public Date getDate(int position) {
        // Each conversion reads the group value again, so reading one row as three types makes
        // three lookups.
        return CastUtils.toDate(getLong(position));
    }

    @Override
    public Time getTime(int position) {
        return CastUtils.toTime(getLong(position));
    }

    @Override
    public Timestamp getTimestamp(int position) {
        return CastUtils.toTimestamp(getLong(position));
    }

    @Override
    public DataColumnEncoding getEncoding() {
        return new SpiderNullableDataColumnEncoding(new SpiderLongArrayDataColumnEncoding());
    }
}
