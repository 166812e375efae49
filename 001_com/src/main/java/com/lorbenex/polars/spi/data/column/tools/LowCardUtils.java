/*
 * Turns low-cardinality columns into ordinary columns of the same data type by reading every row
 * through the DataColumn interface and writing it into a new builder. A block is converted column
 * by column: low-cardinality columns are rebuilt and all others are reused as they are. The nested
 * visitor picks the copy loop from the column's data type. Time, timestamp and date go through the
 * long path, and nullable types go through their inner type. Bit and byte types are rejected.
 */
package com.lorbenex.polars.spi.data.column.tools;

import com.lorbenex.polars.spi.data.Block;
import com.lorbenex.polars.spi.data.SimpleBlock;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.LowCardDataColumn;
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

public class LowCardUtils {
    /**
     * The visitor keeps no fields, so one shared instance serves every call.
     */
    private static final DataConverter converter = new DataConverter();

    /**
     * Slot i of the result holds either the rebuilt column or the same column instance, and the
     * row count is carried over unchanged.
     */
    public static Block convertLowCard2Simple(Block block) {
        DataColumn[] simpleColumns = new DataColumn[block.getColumnSize()];
        for (int i = 0; i < block.getColumnSize(); i ++) {
            DataColumn column = block.getDataColumn(i);
            if (column instanceof LowCardDataColumn) {
                simpleColumns[i] = convertLowCard2Simple((LowCardDataColumn) column);
            } else {
                simpleColumns[i] = column;
            }
        }
        return new SimpleBlock(block.getRowSize(), simpleColumns);
    }

    /**
     * The column's own data type selects the visit method, and the column is passed as its
     * context.
     */
    public static DataColumn convertLowCard2Simple(LowCardDataColumn column) {
        return converter.process(column.getDataType(), column);
    }

    static class DataConverter implements DataTypeVisitor<DataColumn, DataColumn> {
        @Override
        public DataColumn visitBit(BitDataType bitType, DataColumn context) {
            // Bit and byte columns cannot be converted; asking to convert one throws.
            throw new UnsupportedOperationException();
        }

        @Override
        public DataColumn visitByte(ByteDataType byteType, DataColumn context) {
            throw new UnsupportedOperationException();
        }

        @Override
        public DataColumn visitBool(BoolDataType boolType, DataColumn originalColumn) {
            // The builder is created from the original column's full type, including nullability,
            // and rows are copied in order. Null rows are written with writeNull, so the row count
            // and the positions of nulls are kept.
            DataColumnBuilder builder = DataColumnCreator.create(originalColumn.getDataType());
            for (int i = 0; i < originalColumn.rowSize(); i ++) {
                if (originalColumn.isNull(i)) {
                    builder.writeNull();
                } else {
                    builder.writeBool(originalColumn.getBoolean(i));
                }
            }
            return builder.build();
        }

        @Override
        public DataColumn visitInt(IntDataType intType, DataColumn originalColumn) {
            DataColumnBuilder builder = DataColumnCreator.create(originalColumn.getDataType());
            for (int i = 0; i < originalColumn.rowSize(); i ++) {
                if (originalColumn.isNull(i)) {
                    builder.writeNull();
                } else {
                    builder.writeInt(originalColumn.getInt(i));
                }
            }
            return builder.build();
        }

        @Override
        public DataColumn visitLong(LongDataType longType, DataColumn originalColumn) {
            DataColumnBuilder builder = DataColumnCreator.create(originalColumn.getDataType());
            for (int i = 0; i < originalColumn.rowSize(); i ++) {
                if (originalColumn.isNull(i)) {
                    builder.writeNull();
                } else {
                    builder.writeLong(originalColumn.getLong(i));
                }
            }
            return builder.build();
        }

        @Override
        public DataColumn visitFloat(FloatDataType floatType, DataColumn originalColumn) {
            DataColumnBuilder builder = DataColumnCreator.create(originalColumn.getDataType());
            for (int i = 0; i < originalColumn.rowSize(); i ++) {
                if (originalColumn.isNull(i)) {
                    builder.writeNull();
                } else {
                    builder.writeFloat(originalColumn.getFloat(i));
                }
            }
            return builder.build();
        }

        @Override
        public DataColumn visitDouble(DoubleDataType doubleType, DataColumn originalColumn) {
            DataColumnBuilder builder = DataColumnCreator.create(originalColumn.getDataType());
            for (int i = 0; i < originalColumn.rowSize(); i ++) {
                if (originalColumn.isNull(i)) {
                    builder.writeNull();
                } else {
                    builder.writeDouble(originalColumn.getDouble(i));
                }
            }
            return builder.build();
        }

        @Override
        public DataColumn visitString(StringDataType stringType, DataColumn originalColumn) {
            DataColumnBuilder builder = DataColumnCreator.create(originalColumn.getDataType());
            for (int i = 0; i < originalColumn.rowSize(); i ++) {
                if (originalColumn.isNull(i)) {
                    builder.writeNull();
                } else {
                    // String values are copied as slices, not decoded into Java strings.
                    builder.writeSlice(originalColumn.getSlice(i));
                }
            }
            return builder.build();
        }

        @Override
        public DataColumn visitTime(TimeDataType timeType, DataColumn originalColumn) {
            // visitLong ignores its type argument and builds from originalColumn's type, so the
            // result keeps the time type while values are read and written as longs. Timestamp and
            // date below work the same way.
            return visitLong(DataTypes.LONG, originalColumn);
        }

        @Override
        public DataColumn visitTimestamp(TimestampDataType timestampType, DataColumn originalColumn) {
            return visitLong(DataTypes.LONG, originalColumn);
        }

        @Override
        public DataColumn visitDate(DateDataType dateType, DataColumn originalColumn) {
            return visitLong(DataTypes.LONG, originalColumn);
        }

        @Override
        public DataColumn visitNullable(NullableDataType nullableType, DataColumn originalColumn) {
            // The inner type chooses the copy loop, but that loop still builds from the column's
            // nullable type, so null rows are preserved.
            return nullableType.getInnerDataType().accept(this, originalColumn);
        }

    }
}
