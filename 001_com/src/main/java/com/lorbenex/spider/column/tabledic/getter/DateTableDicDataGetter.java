/*
 * Reads date dictionary entries stored as longs and converts each read to Date, Time or Timestamp
 * through CastUtils. Nothing is cached, so every call goes to the reader.
 */
package com.lorbenex.spider.column.tabledic.getter;

import com.solberix.spider.dictionary.DicColumnReader;
import com.solberix.utils.CastUtils;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public class DateTableDicDataGetter extends AbsTableDicDataGetter {
    private DicColumnReader dicColumnReader;

    public DateTableDicDataGetter(DicColumnReader dicColumnReader) {
        this.dicColumnReader = dicColumnReader;
    }

    @Override
    public Object getObject(int groupIndex) {
        // getObject returns the same Date as getDate, which is the only difference from
        // TimeTableDicDataGetter.
        return CastUtils.toDate(getLong(groupIndex));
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
