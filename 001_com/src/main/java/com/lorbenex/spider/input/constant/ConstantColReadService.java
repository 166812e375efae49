/*
 * Presents one fixed value as a column in which every row and every group index returns the same
 * object, and the typed row getters cast it through CastUtils on each call. The constructor runs
 * init once; init walks the field's data type with a visitor to decide whether the constant counts
 * as null, and isDetailValueNull returns that cached flag for every row. Nullable types unwrap to
 * their inner type, while bit and byte types throw UnsupportedOperationException, so construction
 * fails for them. The column reports one group, no GVI and no grouping, and its typed group
 * getters, GVI lookup and row count all throw.
 */
package com.lorbenex.spider.input.constant;

import com.lorbenex.polars.SpiderNullUtils;
import com.lorbenex.polars.spi.data.type.BitDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.ByteDataType;
import com.lorbenex.polars.spi.data.type.DataTypeVisitor;
import com.lorbenex.polars.spi.data.type.DateDataType;
import com.lorbenex.polars.spi.data.type.DoubleDataType;
import com.lorbenex.polars.spi.data.type.FloatDataType;
import com.lorbenex.polars.spi.data.type.IntDataType;
import com.lorbenex.polars.spi.data.type.LongDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.data.type.TimeDataType;
import com.lorbenex.polars.spi.data.type.TimestampDataType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.utils.PolarsBlockMetaHelper;
import com.solberix.api.model.ColReadService;
import com.solberix.base.gvi.GroupValueIndex;
import com.solberix.constant.Type;
import com.solberix.utils.CastUtils;

import java.io.IOException;

public class ConstantColReadService implements ColReadService {

    /**
     * The constant served for every row and group; it is never converted in place, so each typed
     * getter casts it again on every call.
     */
    private final Object value;
    /**
     * Its data type selects the null check in init and is converted to the engine Type in getType.
     */
    private final FieldType type;

    /**
     * Written only by init, once per instance, and then read for every row by isDetailValueNull.
     */
    private boolean isNull;

    public ConstantColReadService(Object value, FieldType type) {
        this.value = value;
        this.type = type;
        // Must run after both fields are assigned, because the visitor reads value through the
        // typed getters and switches on type.
        init();
    }

    private void init() {
        // The visitor returns the null test for the concrete data type; the result of the whole
        // walk becomes the cached flag.
        isNull = type.getDataType().accept(new DataTypeVisitor<Boolean, Void>() {
            @Override
            public Boolean visitBit(BitDataType bitDataType, Void visitContext) {
                throw new UnsupportedOperationException();
            }

            @Override
            public Boolean visitByte(ByteDataType byteDataType, Void visitContext) {
                throw new UnsupportedOperationException();
            }

            @Override
            public Boolean visitBool(BoolDataType boolDataType, Void visitContext) {
                // The row argument is ignored by every getter here, so 0 is only a placeholder and
                // any row gives the same answer.
                return SpiderNullUtils.isNull(getBoolDetailValue(0));
            }

            @Override
            public Boolean visitInt(IntDataType intDataType, Void visitContext) {
                return SpiderNullUtils.isNull(getIntDetailValue(0));
            }

            @Override
            public Boolean visitLong(LongDataType longDataType, Void visitContext) {
                return SpiderNullUtils.isNull(getLongDetailValue(0));
            }

            @Override
            public Boolean visitFloat(FloatDataType floatDataType, Void visitContext) {
                return SpiderNullUtils.isNull(getFloatDetailValue(0));
            }

            @Override
            public Boolean visitDouble(DoubleDataType doubleDataType, Void visitContext) {
                return SpiderNullUtils.isNull(getDoubleDetailValue(0));
            }


            @Override
            public Boolean visitString(StringDataType stringDataType, Void visitContext) {
                // Strings are tested on the raw object with no cast, unlike the numeric and
                // boolean branches.
                return SpiderNullUtils.isNull(value);
            }

            @Override
            public Boolean visitTime(TimeDataType timeDataType, Void visitContext) {
                // Time, timestamp and date constants are all cast to long and null-tested as
                // longs.
                return SpiderNullUtils.isNull(getLongDetailValue(0));
            }

            @Override
            public Boolean visitTimestamp(TimestampDataType timestampDataType, Void visitContext) {
                return SpiderNullUtils.isNull(getLongDetailValue(0));
            }


            @Override
            public Boolean visitDate(DateDataType dateDataType, Void visitContext) {
                return SpiderNullUtils.isNull(getLongDetailValue(0));
            }

            @Override
            public Boolean visitNullable(NullableDataType nullableDataType, Void visitContext) {
                // A nullable type reuses this same visitor on its inner type, so a nullable int
                // follows the int branch.
                return nullableDataType.getInnerDataType().accept(this, visitContext);
            }
        });
    }

    @Override
    public int getGroupIndexByRow(int row) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int groupSize() {
        // A constant has exactly one distinct value, hence one group.
        return 1;
    }

    @Override
    public Object getDetailValue(int row) {
        // Returns the uncast object, whatever row is asked for.
        return value;
    }

    @Override
    public boolean getBoolDetailValue(int row) {
        return CastUtils.toBoolean(value);
    }

    @Override
    public int getIntDetailValue(int row) {
        return CastUtils.toInt(value);
    }

    @Override
    public float getFloatDetailValue(int row) {
        return CastUtils.toFloat(value);
    }

    @Override
    public long getLongDetailValue(int row) {
        return CastUtils.toLong(value);
    }

    @Override
    public double getDoubleDetailValue(int row) {
        return CastUtils.toDouble(value);
    }

    @Override
    public boolean isDetailValueNull(int row) {
        // Same flag for every row, since all rows hold the same constant.
        return isNull;
    }

    @Override
    public Object getGroupValue(int group) {
        // Ignores the group index and returns the constant itself.
        return value;
    }

    @Override
    public boolean getBoolGroupValue(int group) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getIntGroupValue(int group) {
        throw new UnsupportedOperationException();
    }

    @Override
    public float getFloatGroupValue(int group) {
        throw new UnsupportedOperationException();
    }

    @Override
    public long getLongGroupValue(int group) {
        throw new UnsupportedOperationException();
    }

    @Override
    public double getDoubleGroupValue(int group) {
        throw new UnsupportedOperationException();
    }

    public GroupValueIndex getGVIByIndex(int index) {
        throw new UnsupportedOperationException();
    }

    public int getRowCount() {
        throw new UnsupportedOperationException();
    }

    public boolean hasGVI() {
        return false;
    }

    @Override
    public boolean hasGroup() {
        return false;
    }

    /**
     * All rows hold the same value, so any two indexes compare as equal.
     */
    public int compare(int index1, int index2) {
        return 0;
    }

    public Type getType() {
        // Maps the field's data type to the engine Type on every call; nothing is cached.
        return PolarsBlockMetaHelper.convert(type.getDataType());
    }

    @Override
    public void close() throws IOException {

    }
}
