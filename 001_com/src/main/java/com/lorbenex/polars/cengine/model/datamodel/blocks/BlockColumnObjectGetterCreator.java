/*
 * Builds a BlockDataGetter for a column's data type by visiting it. Each visit method returns an
 * anonymous AbsBlockDataGetter that overrides only the reads meaningful for that type, so the
 * other reads still throw. Outside the null type, each overridden read first asks the column
 * whether the row is null. If it is, the read returns a fixed value for its return type and does
 * not touch the data. Otherwise it reads with the column's native accessor and converts by a plain
 * Java cast or widening. The getters declare no fields, so one instance can serve many rows, as
 * ArrayColumnHelper does.
 */
package com.lorbenex.polars.cengine.model.datamodel.blocks;

import com.lorbenex.polars.cengine.model.Constants;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.type.ArrayDataType;
import com.lorbenex.polars.spi.data.type.BitDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.ByteDataType;
import com.lorbenex.polars.spi.data.type.DataTypeVisitor;
import com.lorbenex.polars.spi.data.type.DateDataType;
import com.lorbenex.polars.spi.data.type.DoubleDataType;
import com.lorbenex.polars.spi.data.type.FloatDataType;
import com.lorbenex.polars.spi.data.type.IntDataType;
import com.lorbenex.polars.spi.data.type.LongDataType;
import com.lorbenex.polars.spi.data.type.NullDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.data.type.TimeDataType;
import com.lorbenex.polars.spi.data.type.TimestampDataType;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * The visitor context is unused (Void); callers pass null, as ArrayColumnHelper does.
 */
public class BlockColumnObjectGetterCreator implements DataTypeVisitor<BlockDataGetter, Void> {
    @Override
    public BlockDataGetter visitNull(NullDataType nullDataType, Void context) {
        // The null-type getter never reads the column: every read returns a fixed value without
        // calling isNull.
        return new AbsBlockDataGetter() {

            @Override
            public Object getObject(DataColumn dataColumn, int row) {
                return Constants.Null.OBJECT;
            }

            @Override
            public boolean getBoolean(DataColumn dataColumn, int row) {
                return false;
            }

            @Override
            public long getLong(DataColumn dataColumn, int row) {
                // These constants are the same ones the numeric getters below return for a null
                // row, so a null-typed column and a null cell read alike.
                return -9223372036854775801L;
            }

            @Override
            public double getDouble(DataColumn dataColumn, int row) {
                return -1.7976931348623157E308;
            }

            @Override
            public String getString(DataColumn dataColumn, int row) {
                return Constants.Null.STRING;
            }

            @Override
            public int getInt(DataColumn dataColumn, int row) {
                return -2147483641;
            }

            @Override
            public float getFloat(DataColumn dataColumn, int row) {
                return -3.4028235E38F;
            }

            @Override
            public Time getTime(DataColumn dataColumn, int row) {
                return Constants.Null.TIME;
            }

            @Override
            public Date getDate(DataColumn dataColumn, int row) {
                return Constants.Null.DATE;
            }

            @Override
            public Timestamp getTimestamp(DataColumn dataColumn, int row) {
                return Constants.Null.TIMESTAMP;
            }
        };
    }

    @Override
    public BlockDataGetter visitBit(BitDataType dataType, Void context) {
        // Bit and byte columns support only getObject; any typed read such as getInt throws from
        // the base class.
        return new AbsBlockDataGetter() {
            @Override
            public Object getObject(DataColumn dataColumn, int row) {
                if (dataColumn.isNull(row)) {
                    return Constants.Null.OBJECT;
                }
                return dataColumn.getBit(row);
            }
        };
    }

    @Override
    public BlockDataGetter visitByte(ByteDataType dataType, Void context) {
        return new AbsBlockDataGetter() {
            @Override
            public Object getObject(DataColumn dataColumn, int row) {
                if (dataColumn.isNull(row)) {
                    return Constants.Null.OBJECT;
                }
                return dataColumn.getByte(row);
            }
        };
    }

    @Override
    public BlockDataGetter visitBool(BoolDataType dataType, Void context) {
        // Besides getObject, only getBoolean is supported; a null row reads as false, the same as
        // a stored false.
        return new AbsBlockDataGetter() {
            @Override
            public Object getObject(DataColumn dataColumn, int row) {
                if (dataColumn.isNull(row)) {
                    return Constants.Null.OBJECT;
                }
                return dataColumn.getBoolean(row);
            }

            @Override
            public boolean getBoolean(DataColumn dataColumn, int row) {
                if (dataColumn.isNull(row)) {
                    return false;
                }
                return dataColumn.getBoolean(row);
            }
        };
    }

    @Override
    public BlockDataGetter visitInt(IntDataType dataType, Void context) {
        // Int values widen to long and double exactly. Every numeric read is supported, but
        // getBoolean, getString and temporal reads throw.
        return new AbsBlockDataGetter() {
            @Override
            public Object getObject(DataColumn dataColumn, int row) {
                if (dataColumn.isNull(row)) {
                    return Constants.Null.OBJECT;
                }
                return dataColumn.getInt(row);
            }

            @Override
            public long getLong(DataColumn dataColumn, int row) {
                if (dataColumn.isNull(row)) {
                    return -9223372036854775801L;
                }
                return dataColumn.getInt(row);
            }

            @Override
            public double getDouble(DataColumn dataColumn, int row) {
                if (dataColumn.isNull(row)) {
                    return -1.7976931348623157E308;
                }
                return dataColumn.getInt(row);
            }

            @Override
            public int getInt(DataColumn dataColumn, int row) {
                if (dataColumn.isNull(row)) {
                    return -2147483641;
                }
                return dataColumn.getInt(row);
            }

            @Override
            public float getFloat(DataColumn dataColumn, int row) {
                if (dataColumn.isNull(row)) {
                    return -3.4028235E38F;
                }
                // Int to float can round: 16777217 reads as 16777216.0f, because float has a
                // 24-bit significand.
                return dataColumn.getInt(row);
            }
        };
    }

    @Override
    public BlockDataGetter visitLong(LongDataType dataType, Void context) {
        // Long columns support the same reads as int columns, with narrowing where the target is
        // smaller.
        return new AbsBlockDataGetter() {
            @Override
            public Object getObject(DataColumn dataColumn, int row) {
                if (dataColumn.isNull(row)) {
                    return Constants.Null.OBJECT;
                }
                return dataColumn.getLong(row);
            }

            @Override
            public long getLong(DataColumn dataColumn, int row) {
                if (dataColumn.isNull(row)) {
                    return -9223372036854775801L;
                }
                return dataColumn.getLong(row);
            }

            @Override
            public double getDouble(DataColumn dataColumn, int row) {
                if (dataColumn.isNull(row)) {
                    return -1.7976931348623157E308;
                }
                // Long to double can round above 2^53, so 9007199254740993L reads as
                // 9007199254740992.0.
                return dataColumn.getLong(row);
            }

            @Override
            public int getInt(DataColumn dataColumn, int row) {
                if (dataColumn.isNull(row)) {
                    return -2147483641;
                }
                // Narrowing keeps only the low 32 bits, so 4294967297L reads as 1 and 2147483648L
                // reads as -2147483648.
                return (int) dataColumn.getLong(row);
            }

            @Override
            public float getFloat(DataColumn dataColumn, int row) {
                if (dataColumn.isNull(row)) {
                    return -3.4028235E38F;
                }
                // Long to float widens implicitly but may round, e.g. 16777217L becomes
                // 16777216.0f.
                return dataColumn.getLong(row);
            }
        };
    }

    @Override
    public BlockDataGetter visitFloat(FloatDataType dataType, Void context) {
        return new AbsBlockDataGetter() {
            @Override
            public Object getObject(DataColumn dataColumn, int row) {
                if (dataColumn.isNull(row)) {
                    return Constants.Null.OBJECT;
                }
                return dataColumn.getFloat(row);
            }

            @Override
            public long getLong(DataColumn dataColumn, int row) {
                if (dataColumn.isNull(row)) {
                    return -9223372036854775801L;
                }
                // The cast truncates toward zero: 2.9f gives 2 and -2.9f gives -2. NaN gives 0,
                // and out-of-range values clamp to the long limits.
                return (long) dataColumn.getFloat(row);
            }

            @Override
            public double getDouble(DataColumn dataColumn, int row) {
                if (dataColumn.isNull(row)) {
                    return -1.7976931348623157E308;
                }
                // Float widens to double exactly, though 0.1f reads as 0.10000000149011612.
                return dataColumn.getFloat(row);
            }

            @Override
            public float getFloat(DataColumn dataColumn, int row) {
                if (dataColumn.isNull(row)) {
                    return -3.4028235E38F;
                }
                return dataColumn.getFloat(row);
            }

            @Override
            public int getInt(DataColumn dataColumn, int row) {
                if (dataColumn.isNull(row)) {
                    return -2147483641;
                }
                // Same truncation as getLong, clamped to the int range, so 3.0e10f reads as
                // 2147483647.
                return (int) dataColumn.getFloat(row);
            }

        };
    }

    @Override
    public BlockDataGetter visitDouble(DoubleDataType dataType, Void context) {
        return new AbsBlockDataGetter() {
            @Override
            public Object getObject(DataColumn dataColumn, int row) {
                if (dataColumn.isNull(row)) {
                    return Constants.Null.OBJECT;
                }
                return dataColumn.getDouble(row);
            }

            @Override
            public long getLong(DataColumn dataColumn, int row) {
                if (dataColumn.isNull(row)) {
                    return -9223372036854775801L;
                }
                // Truncates toward zero, so 7.99 reads as 7; NaN reads as 0.
                return (long) dataColumn.getDouble(row);
            }

            @Override
            public double getDouble(DataColumn dataColumn, int row) {
                if (dataColumn.isNull(row)) {
                    return -1.7976931348623157E308;
                }
                return dataColumn.getDouble(row);
            }

            @Override
            public float getFloat(DataColumn dataColumn, int row) {
                if (dataColumn.isNull(row)) {
                    return -3.4028235E38F;
                }
                // Narrowing rounds to the nearest float; values beyond the float range become
                // infinity, e.g. 1e39 reads as Infinity.
                return (float) dataColumn.getDouble(row);
            }

            @Override
            public int getInt(DataColumn dataColumn, int row) {
                if (dataColumn.isNull(row)) {
                    return -2147483641;
                }
                // Truncates and clamps, so 1e10 reads as 2147483647 and -1.5 reads as -1.
                return (int) dataColumn.getDouble(row);
            }
        };
    }

    @Override
    public BlockDataGetter visitString(StringDataType dataType, Void context) {
        // String columns support only getObject and getString; numeric reads throw rather than
        // parse text.
        return new AbsBlockDataGetter() {
            @Override
            public Object getObject(DataColumn dataColumn, int row) {
                if (dataColumn.isNull(row)) {
                    return Constants.Null.OBJECT;
                }
                return dataColumn.getString(row);
            }

            // For a null row this returns Constants.Null.STRING, while getObject above returns
            // Constants.Null.OBJECT, so the null value depends on which read is used.
            @Override
            public String getString(DataColumn dataColumn, int row) {
                if (dataColumn.isNull(row)) {
                    return Constants.Null.STRING;
                }
                return dataColumn.getString(row);
            }
        };
    }

    @Override
    public BlockDataGetter visitTime(TimeDataType dataType, Void context) {
        // Time columns support getObject, getTime and getLong; getLong passes on the column's own
        // long form of the value unchanged.
        return new AbsBlockDataGetter() {

            @Override
            public Object getObject(DataColumn dataColumn, int row) {
                if (dataColumn.isNull(row) && dataColumn.isNull(row)) {
                    return Constants.Null.OBJECT;
                }
                return dataColumn.getTime(row);
            }

            @Override
            public long getLong(DataColumn dataColumn, int row) {
                if (dataColumn.isNull(row)) {
                    return -9223372036854775801L;
                }
                return dataColumn.getLong(row);
            }

            @Override
            public Time getTime(DataColumn dataColumn, int row) {
                if (dataColumn.isNull(row) && dataColumn.isNull(row)) {
                    return Constants.Null.TIME;
                }
                return dataColumn.getTime(row);
            }
        };
    }

    @Override
    public BlockDataGetter visitTimestamp(TimestampDataType dataType, Void context) {
        // Timestamp columns support getObject, getTimestamp and getLong, with the same null
        // handling as time columns.
        return new AbsBlockDataGetter() {
            @Override
            public Object getObject(DataColumn dataColumn, int row) {
                if (dataColumn.isNull(row)) {
                    return Constants.Null.OBJECT;
                }
                return dataColumn.getTimestamp(row);
            }

            @Override
            public long getLong(DataColumn dataColumn, int row) {
                if (dataColumn.isNull(row)) {
                    return -9223372036854775801L;
                }
                return dataColumn.getLong(row);
            }

            @Override
            public Timestamp getTimestamp(DataColumn dataColumn, int row) {
                if (dataColumn.isNull(row)) {
                    return Constants.Null.TIMESTAMP;
                }
                return dataColumn.getTimestamp(row);
            }
        };
    }

    @Override
    public BlockDataGetter visitDate(DateDataType dataType, Void context) {
        // Date columns support getObject, getDate and getLong; getLong returns the column's long
        // form unchanged.
        return new AbsBlockDataGetter() {

            @Override
            public Object getObject(DataColumn dataColumn, int row) {
                if (dataColumn.isNull(row)) {
                    return Constants.Null.OBJECT;
                }
                return dataColumn.getDate(row);
            }

            @Override
            public long getLong(DataColumn dataColumn, int row) {
                if (dataColumn.isNull(row)) {
                    return -9223372036854775801L;
                }
                return dataColumn.getLong(row);
            }

            @Override
            public Date getDate(DataColumn dataColumn, int row) {
                if (dataColumn.isNull(row)) {
                    return Constants.Null.DATE;
                }
                return dataColumn.getDate(row);
            }
        };
    }

    /**
     * Nullable types get the getter of their inner type, so null handling comes from the isNull
     * checks in that getter. Nested nullable wrappers unwrap recursively.
     */
    @Override
    public BlockDataGetter visitNullable(NullableDataType dataType, Void context) {
        return dataType.getInnerDataType().accept(this, context);
    }

    @Override
    public BlockDataGetter visitArray(ArrayDataType arrayType, Void context) {
        // Array cells are reported as text: getObject returns the rendered string, not the element
        // column, and numeric reads throw.
        return new AbsBlockDataGetter() {
            @Override
            public Object getObject(DataColumn dataColumn, int row) {
                if (dataColumn.isNull(row)) {
                    return Constants.Null.OBJECT;
                }
                // Delegates after its own null check, so a null row gives Constants.Null.OBJECT,
                // while calling getString directly would give Constants.Null.STRING.
                return getString(dataColumn, row);
            }

            @Override
            public String getString(DataColumn dataColumn, int row) {
                // Also accepts a null column, since getString can be called directly.
                if (dataColumn == null || dataColumn.isNull(row))
                    return Constants.Null.STRING;
                // The element column is rendered by ArrayColumnHelper, which builds a getter for
                // the element type. If the elements are arrays too, this recurses and wraps each
                // level in brackets.
                DataColumn dataColumnArray = dataColumn.getArray(row);
                return ArrayColumnHelper.array2String(dataColumnArray);
            }
        };
    }
}
