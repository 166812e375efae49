/*
 * Reads each dictionary value as a long from the DicColumnReader given at construction, keyed by
 * group index, and turns it into a Timestamp, Time or Date with CastUtils. Every typed getter goes
 * through getLong, so that reader is the one source of data.
 */
package com.lorbenex.spider.column.tabledic.getter;

import com.solberix.spider.dictionary.DicColumnReader;
import com.solberix.utils.CastUtils;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * 如果是table的字典表访问抓取器需要在这里写一下，读取数据部分
 */
public class TimestampTableDicDataGetter extends AbsTableDicDataGetter {
    private DicColumnReader dicColumnReader;

    public TimestampTableDicDataGetter(DicColumnReader dicColumnReader) {
        this.dicColumnReader = dicColumnReader;
    }

    @Override
    public Object getObject(int groupIndex) {
        // Gives the same Timestamp as getTimestamp, so generic callers see a date-time value
        // rather than the raw long.
        return CastUtils.toTimestamp(getLong(groupIndex));
    }

    @Override
    public long getLong(int groupIndex) {
        return dicColumnReader.readLong(groupIndex);
    }

    @Override
    public Time getTime(int groupIndex) {
        return CastUtils.toTime(getLong(groupIndex));
    }

    @Override
    public Date getDate(int groupIndex) {
        return CastUtils.toDate(getLong(groupIndex));
    }

    @Override
    public Timestamp getTimestamp(int groupIndex) {
        return CastUtils.toTimestamp(getLong(groupIndex));
    }
}
