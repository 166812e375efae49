/*
 * Column view that reads every value straight from the underlying reader row by row, with no group
 * or dictionary indirection. Each getter maps the position through realRow and calls the matching
 * detail accessor, so the reader must be an AbstractColReadService or the constructor cast fails.
 * Date, time and timestamp values come from the reader's long value, converted by CastUtils.
 */
package com.lorbenex.spider.column.related;

import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.Slices;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncoding;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.spider.column.common.AbsSpiderColumn;
import com.lorbenex.spider.encode.SpiderNullableDataColumnEncoding;
import com.lorbenex.spider.encode.SpiderVarLengthDataColumnEncoding;
import com.solberix.api.model.AbstractColReadService;
import com.solberix.api.model.ColReadService;
import com.solberix.utils.CastUtils;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public class SpiderRelatedStringColumn extends AbsSpiderColumn {

    protected AbstractColReadService abstractColReadService;

    public SpiderRelatedStringColumn(int offset, int rowSize, ColReadService service, FieldType type) {
        super(offset, rowSize, service, type);
        // The cast is done once so the getters do not recast; a reader of another type throws
        // ClassCastException here.
        abstractColReadService = (AbstractColReadService) service;
    }

    @Override
    public boolean isDirect() {
        return true;
    }

    @Override
    public boolean getBoolean(int position) {
        return abstractColReadService.getBoolDetailValue(realRow(position));
    }

    @Override
    public int getInt(int position) {
        return abstractColReadService.getIntDetailValue(realRow(position));
    }

    @Override
    public double getDouble(int position) {
        return abstractColReadService.getDoubleDetailValue(realRow(position));

    }

    @Override
    public long getLong(int position) {
        return abstractColReadService.getLongDetailValue(realRow(position));
    }

    @Override
    public float getFloat(int position) {
        return abstractColReadService.getFloatDetailValue(realRow(position));
    }

    @Override
    public String getString(int position) {
        // The detail value is cast to String, so this getter works only on string-typed readers.
        return (String) abstractColReadService.getDetailValue(realRow(position));
    }

    @Override
    public UTF8String getUTF8String(int position) {
        // UTF8String and Slice are both built from the same raw bytes the reader returns for the
        // row.
        byte[] b = abstractColReadService.getDetailStringBytes(realRow(position));
        return UTF8String.fromBytes(b);
    }

    @Override
    public Slice getSlice(int position) {
        byte[] b = abstractColReadService.getDetailStringBytes(realRow(position));
        return Slices.wrappedBuffer(b);
    }

    @Override
    public Date getDate(int position) {
        // Date, Time and Timestamp all read the stored long for the row and convert it.
        return CastUtils.toDate(abstractColReadService.getLongDetailValue(realRow(position)));
    }

    @Override
    public Time getTime(int position) {
        return CastUtils.toTime(abstractColReadService.getLongDetailValue(realRow(position)));
    }

    @Override
    public Timestamp getTimestamp(int position) {
        return CastUtils.toTimestamp(abstractColReadService.getLongDetailValue(realRow(position)));
    }

    @Override
    public boolean isNull(int position) {
        // Null status comes from the reader for each row, not from a group index.
        return abstractColReadService.isDetailValueNull(realRow(position));
    }

    @Override
    public DataColumnEncoding getEncoding() {
        // A new encoding object is built on every call: variable-length data wrapped in the
        // nullable layer.
        return new SpiderNullableDataColumnEncoding(new SpiderVarLengthDataColumnEncoding());
    }
}
