/*
 * Rebuilds a data column as a nullable column of a target type. It visits that type with the
 * source column as context and copies each row through the getter that matches the type. Every
 * supported branch walks rows 0 to rowSize-1 in order, writing a null where the source row is null
 * and the read value otherwise, so the output keeps the input's row count and null positions.
 * Nullable targets are unwrapped and dispatched again to their inner type, the long-backed types
 * share one copy loop, and bit and byte targets are rejected.
 */
package com.lorbenex.polars.block.operator;

import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.type.BitDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.ByteDataType;
import com.lorbenex.polars.spi.data.type.DataTypeVisitor;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.data.type.DateDataType;
import com.lorbenex.polars.spi.data.type.DoubleDataType;
import com.lorbenex.polars.spi.data.type.FloatDataType;
import com.lorbenex.polars.spi.data.type.IntDataType;
import com.lorbenex.polars.spi.data.type.LongDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.data.type.TimeDataType;
import com.lorbenex.polars.spi.data.type.TimestampDataType;

/**
 * The visitor's context is the source column and its result is the rebuilt column; the caller
 * chooses the target type by calling accept on that type with this converter.
 */
public class DirectDataColumnConverter implements DataTypeVisitor<DataColumn, DataColumn> {
    @Override
    public DataColumn visitBit(BitDataType bitType, DataColumn context) {
        // Bit targets have no conversion here and always throw UnsupportedOperationException, as
        // byte targets do below.
        throw new UnsupportedOperationException();
    }

    @Override
    public DataColumn visitByte(ByteDataType byteType, DataColumn context) {
        throw new UnsupportedOperationException();
    }

    @Override
    public DataColumn visitBool(BoolDataType boolType, DataColumn context) {
        // The target is wrapped in createNullable because null source rows are written with
        // writeNull; a source of three rows [true, null, false] gives the same three values with
        // row 1 null.
        DataColumnBuilder dataColumnBuilder = DataColumnCreator.create(DataTypes.createNullable(boolType));
        for (int row = 0; row < context.rowSize(); row++) {
            if (context.isNull(row)) {
                dataColumnBuilder.writeNull();
            } else {
                dataColumnBuilder.writeBool(context.getBoolean(row));
            }
        }
        return dataColumnBuilder.build();
    }

    @Override
    public DataColumn visitInt(IntDataType intType, DataColumn context) {
        DataColumnBuilder dataColumnBuilder = DataColumnCreator.create(DataTypes.createNullable(intType));
        for (int row = 0; row < context.rowSize(); row++) {
            if (context.isNull(row)) {
                dataColumnBuilder.writeNull();
            } else {
                // The value is read with getInt, so the source column must support int reads on
                // every non-null row; the float, double and string branches keep the same rule
                // with their own getters.
                dataColumnBuilder.writeInt(context.getInt(row));
            }
        }
        return dataColumnBuilder.build();
    }

    @Override
    public DataColumn visitLong(LongDataType longType, DataColumn context) {
        // Long, time, timestamp and date columns are all copied as long values, so they share
        // getLongColumn and differ only in the nullable type handed to the builder.
        return getLongColumn(context, DataColumnCreator.create(DataTypes.createNullable(longType)));
    }

    @Override
    public DataColumn visitFloat(FloatDataType floatType, DataColumn context) {
        DataColumnBuilder dataColumnBuilder = DataColumnCreator.create(DataTypes.createNullable(floatType));

        for (int row = 0; row < context.rowSize(); row++) {
            if (context.isNull(row)) {
                dataColumnBuilder.writeNull();
            } else {
                dataColumnBuilder.writeFloat(context.getFloat(row));
            }
        }
        return dataColumnBuilder.build();
    }

    @Override
    public DataColumn visitDouble(DoubleDataType doubleType, DataColumn context) {
        DataColumnBuilder dataColumnBuilder = DataColumnCreator.create(DataTypes.createNullable(doubleType));

        for (int row = 0; row < context.rowSize(); row++) {
            if (context.isNull(row)) {
                dataColumnBuilder.writeNull();
            } else {
                dataColumnBuilder.writeDouble(context.getDouble(row));
            }
        }
        return dataColumnBuilder.build();
    }

    @Override
    public DataColumn visitString(StringDataType stringType, DataColumn context) {
        DataColumnBuilder dataColumnBuilder = DataColumnCreator.create(DataTypes.createNullable(stringType));

        for (int row = 0; row < context.rowSize(); row++) {
            if (context.isNull(row)) {
                dataColumnBuilder.writeNull();
            } else {
                dataColumnBuilder.writeString(context.getString(row));
            }
        }
        return dataColumnBuilder.build();
    }

    @Override
    public DataColumn visitTime(TimeDataType timeType, DataColumn context) {
        return getLongColumn(context, DataColumnCreator.create(DataTypes.createNullable(timeType)));
    }

    /**
     * Takes a builder already created for the target type, fills it row by row from the source and
     * builds it; an empty source gives a built column with zero rows.
     */
    private DataColumn getLongColumn(DataColumn context, DataColumnBuilder dataColumnBuilder) {
        for (int row = 0; row < context.rowSize(); row++) {
            if (context.isNull(row)) {
                dataColumnBuilder.writeNull();
            } else {
                dataColumnBuilder.writeLong(context.getLong(row));
            }
        }
        return dataColumnBuilder.build();
    }

    @Override
    public DataColumn visitTimestamp(TimestampDataType timestampType, DataColumn context) {
        return getLongColumn(context, DataColumnCreator.create(DataTypes.createNullable(timestampType)));
    }

    @Override
    public DataColumn visitDate(DateDataType dateType, DataColumn context) {
        return getLongColumn(context, DataColumnCreator.create(DataTypes.createNullable(dateType)));
    }

    @Override
    public DataColumn visitNullable(NullableDataType nullableType, DataColumn context) {
        // The inner type is visited with the same context, so a nullable int target ends in
        // visitInt, which wraps the inner type in createNullable again instead of reusing the
        // outer nullable type.
        return nullableType.getInnerDataType().accept(this, context);
    }
}
