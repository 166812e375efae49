/*
 * Exposes the distinct values (groups) of a dictionary-backed column read service as a data column
 * whose rows are group indexes. The constructor checks that the service has groups, picks one
 * typed reader field and a nullable encoding from the field's data type, and builds an identity
 * order index. Getters then read group values straight from the chosen reader, with no caching.
 * Row count, group count and retained size all derive from the group size fixed at construction.
 */
package com.lorbenex.spider.column.tabledic;

import com.lorbenex.polars.spi.data.Slice;
import com.lorbenex.polars.spi.data.Slices;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DefaultDataColumn;
import com.lorbenex.polars.spi.data.column.encoding.DataColumnEncoding;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.spider.column.api.DicDataColumn;
import com.lorbenex.spider.encode.SpiderByteArrayDataColumnEncoding;
import com.lorbenex.spider.encode.SpiderIntArrayDataColumnEncoding;
import com.lorbenex.spider.encode.SpiderLongArrayDataColumnEncoding;
import com.lorbenex.spider.encode.SpiderNullableDataColumnEncoding;
import com.lorbenex.spider.encode.SpiderVarLengthDataColumnEncoding;
import com.solberix.adapt.exception.FinePolarsRuntimeException;
import com.solberix.api.model.ColReadService;
import com.solberix.utils.CastUtils;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Optional;

public class SpiderDictionaryDataColumn extends DefaultDataColumn implements DicDataColumn {
    /**
     * Only one of these typed readers is set by init, the one matching the field's data type; the
     * rest stay null, so each getter works only for its matching type.
     */
    private ColReadService<String> dicColReadService;
    private ColReadService<Integer> dicColReadServiceInt;
    private ColReadService<Boolean> dicColReadServiceBoolean;
    private ColReadService<Long> dicColReadServiceLong;
    private ColReadService<Float> dicColReadServiceFloat;
    private ColReadService<Double> dicColReadServiceDouble;
    /**
     * Number of groups; also returned as the row count, so row i of this column is group i.
     */
    private int groupSize = 0;
    private DataColumnEncoding dataColumnEncoding;
    /**
     * Maps order position to group index; init fills it as the identity 0, 1, 2, ... up to
     * groupSize.
     */
    private int[] groupOrderIndex;
    private FieldType fieldType;
    private long groupRetainedSize = 0;

    /**
     * The raw ColReadService is cast to a typed reader inside init according to fieldType, so
     * fieldType must be assigned before init runs.
     */
    public SpiderDictionaryDataColumn(ColReadService absDicSpiderColumn, FieldType fieldType, Optional<Integer> groupSizeOp) {
        this.fieldType = fieldType;
        init(absDicSpiderColumn, groupSizeOp);
    }

    private void init(ColReadService absDicSpiderColumn, Optional<Integer> groupSizeOp) {
        // A service without groups has no dictionary to expose, so construction fails at once
        // rather than producing a column with no values.
        if (!absDicSpiderColumn.hasGroup()) {
            throw new FinePolarsRuntimeException("col has no dic " + absDicSpiderColumn.getClass().getSimpleName());
        }
        // An explicit group size from the caller overrides the service's own; the service is only
        // asked when the Optional is empty.
        groupSize = groupSizeOp.orElseGet(absDicSpiderColumn::groupSize);
        if (fieldType.getDataType().isString()) {
            dicColReadService = (ColReadService<String>) absDicSpiderColumn;
            // The array length comes from the service's own group size, while the loop below runs
            // to the possibly overridden groupSize.
            groupOrderIndex = new int[dicColReadService.groupSize()];
            for (int i = 0; i < groupSize; i++) {
                groupOrderIndex[i] = i;
            }
            // String, int and bool map to variable-length, int-array and byte-array inner
            // encodings, each wrapped in the nullable encoding.
            dataColumnEncoding = new SpiderNullableDataColumnEncoding(new SpiderVarLengthDataColumnEncoding());
        } else if (fieldType.getDataType().isInt()) {
            dicColReadServiceInt = (ColReadService<Integer>) absDicSpiderColumn;
            groupOrderIndex = new int[dicColReadServiceInt.groupSize()];
            for (int i = 0; i < groupSize; i++) {
                groupOrderIndex[i] = i;
            }
            dataColumnEncoding = new SpiderNullableDataColumnEncoding(new SpiderIntArrayDataColumnEncoding());

        } else if (fieldType.getDataType().isTimeStamp() || fieldType.getDataType().isDate() || fieldType.getDataType().isTime() || fieldType.getDataType().isLong()) {
            dicColReadServiceLong = (ColReadService<Long>) absDicSpiderColumn;
            groupOrderIndex = new int[dicColReadServiceLong.groupSize()];
            for (int i = 0; i < groupSize; i++) {
                groupOrderIndex[i] = i;
            }
            dataColumnEncoding = new SpiderNullableDataColumnEncoding(new SpiderLongArrayDataColumnEncoding());
        } else if (fieldType.getDataType().isFloat()) {
            dicColReadServiceFloat = (ColReadService<Float>) absDicSpiderColumn;
            groupOrderIndex = new int[dicColReadServiceFloat.groupSize()];
            for (int i = 0; i < groupSize; i++) {
                groupOrderIndex[i] = i;
            }
            // Float groups use the int-array inner encoding, and double groups below use the
            // long-array one, matching the width of each value.
            dataColumnEncoding = new SpiderNullableDataColumnEncoding(new SpiderIntArrayDataColumnEncoding());
        } else if (fieldType.getDataType().isDouble()) {
            dicColReadServiceDouble = (ColReadService<Double>) absDicSpiderColumn;
            groupOrderIndex = new int[dicColReadServiceDouble.groupSize()];
            for (int i = 0; i < groupSize; i++) {
                groupOrderIndex[i] = i;
            }
            dataColumnEncoding = new SpiderNullableDataColumnEncoding(new SpiderLongArrayDataColumnEncoding());

        } else if (fieldType.getDataType().isBool()) {
            dicColReadServiceBoolean = (ColReadService<Boolean>) absDicSpiderColumn;
            groupOrderIndex = new int[dicColReadServiceBoolean.groupSize()];
            for (int i = 0; i < groupSize; i++) {
                groupOrderIndex[i] = i;
            }
            dataColumnEncoding = new SpiderNullableDataColumnEncoding(new SpiderByteArrayDataColumnEncoding());
        }
        // Computed in int arithmetic and then widened to long; for example 1000 groups give 4000.
        groupRetainedSize = 4 * groupSize;
    }

    @Override
    public boolean isDirect() {
        return true;
    }

    @Override
    public int rowSize() {
        return groupSize;
    }

    @Override
    public int getGroupSize() {
        return groupSize;
    }

    @Override
    public DataType getDataType() {
        return fieldType.getDataType();
    }

    @Override
    public FieldType getFieldType() {
        return fieldType;
    }

    @Override
    public long getRetainedSize() {
        return groupRetainedSize;
    }

    @Override
    public int getInt(int groupIndex) {
        // Valid only for int columns, since only that branch of init sets this reader.
        return dicColReadServiceInt.getIntGroupValue(groupIndex);
    }

    @Override
    public double getDouble(int groupIndex) {
        return dicColReadServiceDouble.getDoubleGroupValue(groupIndex);
    }

    @Override
    public long getLong(int groupIndex) {
        return dicColReadServiceLong.getLongGroupValue(groupIndex);
    }

    @Override
    public float getFloat(int groupIndex) {
        return dicColReadServiceFloat.getFloatGroupValue(groupIndex);
    }

    @Override
    public String getString(int groupIndex) {
        return dicColReadService.getGroupValue(groupIndex);
    }

    @Override
    public Slice getSlice(int groupIndex) {
        // Wraps the group's string bytes as a slice; valid only for string columns.
        return Slices.wrappedBuffer(dicColReadService.getGroupStringBytes(groupIndex));
    }

    @Override
    public Date getDate(int groupIndex) {
        // Converts the long group value through CastUtils; the same long reader also backs
        // getTime, getTimestamp and getLong.
        return CastUtils.toDate(dicColReadServiceLong.getLongGroupValue(groupIndex));
    }

    @Override
    public Time getTime(int groupIndex) {
        return CastUtils.toTime(dicColReadServiceLong.getLongGroupValue(groupIndex));
    }

    @Override
    public Timestamp getTimestamp(int groupIndex) {
        return CastUtils.toTimestamp(dicColReadServiceLong.getLongGroupValue(groupIndex));
    }

    @Override
    public boolean isNull(int groupIndex) {
        // A group index of -1 marks a null; any other index, including ones past the group count,
        // is reported as non-null.
        return groupIndex == -1;
    }

    @Override
    public int[] getGroupOrderIndex() {
        // Returns the internal array itself, so callers that change it change this column's order.
        return groupOrderIndex;
    }

    @Override
    public DataColumnEncoding getEncoding() {
        return dataColumnEncoding;
    }

    @Override
    public DataColumn optimizedLoad(int[] rowIndex, boolean fullLoad) {
        // All groups are already reachable through the reader, so there is nothing to load and the
        // same instance is returned.
        return this;
    }

    @Override
    public void shouldCalBaseMemSize() {

    }
}
