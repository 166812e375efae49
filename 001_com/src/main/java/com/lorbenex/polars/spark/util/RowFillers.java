/*
 * Builds per-column RowFiller strategies. Each one copies a single column of a Spark InternalRow
 * into a DataColumnBuilder and compares that column between two rows. Both create methods dispatch
 * on the engine DataType through a DataTypeVisitor. The one-argument form expects the Spark cell
 * to already have the matching physical type. The StructField form also checks the Spark field's
 * declared type and returns a converting filler when the two differ. Nullable types wrap the inner
 * filler in NullableRowFiller, string fillers come from StringFilterManager at the moment create
 * runs, and bit, byte and bool types are rejected with UnsupportedOperationException.
 */
package com.lorbenex.polars.spark.util;

import com.lorbenex.polars.formula.utils.DateFunctionHelper;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.type.BitDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.ByteDataType;
import com.lorbenex.polars.spi.data.type.DataType;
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

import java.sql.Timestamp;

import org.apache.spark.sql.catalyst.InternalRow;
import org.apache.spark.sql.types.DateType;
import org.apache.spark.sql.types.DecimalType;
import org.apache.spark.sql.types.DoubleType;
import org.apache.spark.sql.types.FloatType;
import org.apache.spark.sql.types.IntegerType;
import org.apache.spark.sql.types.LongType;
import org.apache.spark.sql.types.StringType;
import org.apache.spark.sql.types.StructField;
import org.apache.spark.sql.types.TimestampType;

/**
 * The constant fillers below are shared by every column and every call, so they hold no per-row
 * state; only the nullable wrapper and the converting fillers are created per call.
 */
public class RowFillers {
    private static final RowFiller INT_FILLER = new RowFiller() {
        @Override
        public void fillTo(InternalRow src, int col, DataColumnBuilder dest) {
            dest.writeInt(src.getInt(col));
        }

        @Override
        public boolean equal(InternalRow r1, InternalRow r2, int col) {
            return Integer.compare(r1.getInt(col), r2.getInt(col)) == 0;
        }
    };
    private static final RowFiller FLOAT_FILLER = new RowFiller() {
        @Override
        public void fillTo(InternalRow src, int col, DataColumnBuilder dest) {
            dest.writeFloat(src.getFloat(col));
        }

        @Override
        public boolean equal(InternalRow r1, InternalRow r2, int col) {
            // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, unlike
            // ==, so two NaN cells count as equal here.
            return Float.compare(r1.getFloat(col), r2.getFloat(col)) == 0;
        }
    };
    private static final RowFiller LONG_FILLER = new RowFiller() {
        @Override
        public void fillTo(InternalRow src, int col, DataColumnBuilder dest) {
            dest.writeLong(src.getLong(col));
        }

        @Override
        public boolean equal(InternalRow r1, InternalRow r2, int col) {
            return Long.compare(r1.getLong(col), r2.getLong(col)) == 0;
        }
    };
    /**
     * TIME 和 TIMESTAMP 共用此实现
     */
    private static final RowFiller TIMESTAMP_FILLER = new RowFiller() {
        @Override
        public void fillTo(InternalRow src, int col, DataColumnBuilder dest) {
            // Spark keeps a timestamp as microseconds since the epoch, while java.sql.Timestamp
            // takes milliseconds, so the value is divided by 1000. For example, 1500123 micros
            // becomes 1500 ms; the integer division drops the sub-millisecond part and rounds
            // toward zero for pre-epoch values.
            dest.writeTimestamp(new Timestamp(src.getLong(col) / 1000));
        }

        @Override
        public boolean equal(InternalRow r1, InternalRow r2, int col) {
            // Equality compares the raw microsecond longs, so two cells that differ only below a
            // millisecond are unequal here even though fillTo writes the same Timestamp for both.
            return Long.compare(r1.getLong(col), r2.getLong(col)) == 0;
        }
    };

    private static final RowFiller DATE_FILLER = new RowFiller() {
        @Override
        public void fillTo(InternalRow src, int col, DataColumnBuilder dest) {
            // Spark stores a DateType cell as an int count of days since the epoch. That count is
            // passed through DateFunctionHelper.daysToMillis and written as a long rather than a
            // Timestamp.
            dest.writeLong(DateFunctionHelper.daysToMillis(src.getInt(col)));
        }

        @Override
        public boolean equal(InternalRow r1, InternalRow r2, int col) {
            // Compares the stored day counts directly, before any conversion.
            return Integer.compare(r1.getInt(col), r2.getInt(col)) == 0;
        }
    };

    private static final RowFiller DOUBLE_FILLER = new RowFiller() {
        @Override
        public void fillTo(InternalRow src, int col, DataColumnBuilder dest) {
            dest.writeDouble(src.getDouble(col));
        }

        @Override
        public boolean equal(InternalRow r1, InternalRow r2, int col) {
            // Double.compare makes NaN equal to NaN and separates 0.0 from -0.0, so this differs
            // from == only on those values.
            return Double.compare(r1.getDouble(col), r2.getDouble(col)) == 0;
        }
    };

    /**
     * Returns a filler that reads the column with the getter matching the engine type. Nothing
     * here looks at the Spark column, so that column must already hold this physical type, for
     * example an int for IntDataType.
     */
    public static RowFiller create(DataType type) {
        return type.accept(new DataTypeVisitor<RowFiller, Void>() {
            @Override
            public RowFiller visitBit(BitDataType bitType, Void context) {
                throw new UnsupportedOperationException();
            }

            @Override
            public RowFiller visitByte(ByteDataType byteType, Void context) {
                throw new UnsupportedOperationException();
            }

            @Override
            public RowFiller visitBool(BoolDataType boolType, Void context) {
                throw new UnsupportedOperationException();
            }

            @Override
            public RowFiller visitInt(IntDataType intType, Void context) {
                return INT_FILLER;
            }

            @Override
            public RowFiller visitLong(LongDataType longType, Void context) {
                return LONG_FILLER;
            }

            @Override
            public RowFiller visitFloat(FloatDataType floatType, Void context) {
                return FLOAT_FILLER;
            }

            @Override
            public RowFiller visitDouble(DoubleDataType doubleType, Void context) {
                return DOUBLE_FILLER;
            }

            @Override
            public RowFiller visitString(StringDataType stringType, Void context) {
                // The filler is fetched from StringFilterManager each time create runs, so a
                // filler built before StringFilterManager.register() keeps the filler that was
                // current then.
                return StringFilterManager.getStringFiller();
            }

            @Override
            public RowFiller visitTime(TimeDataType timeType, Void context) {
                // Time and timestamp share one filler, so a time column is also read as a
                // microsecond long.
                return TIMESTAMP_FILLER;
            }

            @Override
            public RowFiller visitTimestamp(TimestampDataType timestampType, Void context) {
                return TIMESTAMP_FILLER;
            }

            @Override
            public RowFiller visitDate(DateDataType dateType, Void context) {
                return DATE_FILLER;
            }

            @Override
            public RowFiller visitNullable(NullableDataType nullableType, Void context) {
                // Recurses with this same visitor, so the inner type follows the rules above; a
                // nested nullable yields nested wrappers, each checking isNullAt.
                RowFiller filler = nullableType.getInnerDataType().accept(this, context);
                return new NullableRowFiller(filler);
            }
        }, null);
    }

    /**
     * Chooses a filler from both the engine type and the Spark field's declared dataType.
     * Supported numeric pairs get a converting filler; any other pair throws
     * UnsupportedOperationException with the message "engineType!=sparkType". The field travels as
     * the visitor context, and the converting fillers read field.dataType() each time they run.
     */
    public static RowFiller create(StructField field, DataType type) {
        return type.accept(new DataTypeVisitor<RowFiller, StructField>() {

            @Override
            public RowFiller visitBit(BitDataType bitType, StructField field) {
                throw new UnsupportedOperationException();
            }

            @Override
            public RowFiller visitByte(ByteDataType byteType, StructField field) {
                throw new UnsupportedOperationException();
            }

            @Override
            public RowFiller visitBool(BoolDataType boolType, StructField field) {
                throw new UnsupportedOperationException();
            }

            @Override
            public RowFiller visitInt(IntDataType intType, StructField field) {
                if (field.dataType() instanceof IntegerType) {
                    return INT_FILLER;
                } else if (field.dataType() instanceof LongType) {
                    return new IntRowFiller() {
                        @Override
                        public void fillTo(InternalRow src, int col, DataColumnBuilder dest) {
                            // The narrowing cast keeps only the low 32 bits, so values outside the
                            // int range wrap; for example, 4294967297L is written as 1.
                            dest.writeInt((int) src.getLong(col));
                        }
                    };
                } else if (field.dataType() instanceof DoubleType) {
                    return new IntRowFiller() {
                        @Override
                        public void fillTo(InternalRow src, int col, DataColumnBuilder dest) {
                            // The cast truncates toward zero, saturates at the int bounds and
                            // turns NaN into 0; for example, 3.9 writes 3 and -3.9 writes -3.
                            dest.writeInt((int) src.getDouble(col));
                        }

                        @Override
                        public boolean equal(InternalRow r1, InternalRow r2, int col) {
                            // Equality compares the truncated ints, matching what fillTo writes,
                            // so cells holding 3.2 and 3.9 count as equal.
                            return Integer.compare((int) r1.getDouble(col), (int) r2.getDouble(col)) == 0;
                        }
                    };
                } else if (field.dataType() instanceof DecimalType) {
                    return new LongRowFiller() {
                        @Override
                        public void fillTo(InternalRow src, int col, DataColumnBuilder dest) {
                            // Precision and scale come from the field's DecimalType because
                            // InternalRow.getDecimal needs them to decode the stored value.
                            DecimalType decimalType = (DecimalType) field.dataType();
                            dest.writeInt(src.getDecimal(col, decimalType.precision(), decimalType.scale()).toInt());
                        }
                    };
                } else {
                    throw new UnsupportedOperationException(String.format("%s!=%s", intType, field.dataType()));
                }
            }

            @Override
            public RowFiller visitLong(LongDataType longType, StructField field) {
                if (field.dataType() instanceof LongType) {
                    return LONG_FILLER;
                } else if (field.dataType() instanceof IntegerType) {
                    return new LongRowFiller() {
                        @Override
                        public void fillTo(InternalRow src, int col, DataColumnBuilder dest) {
                            // Widening an int to a long is exact, so every Spark int survives
                            // unchanged.
                            dest.writeLong(src.getInt(col));
                        }
                    };
                } else if (field.dataType() instanceof DoubleType) {
                    return new LongRowFiller() {
                        @Override
                        public void fillTo(InternalRow src, int col, DataColumnBuilder dest) {
                            // The cast truncates toward zero and saturates at the long bounds; for
                            // example, 2.7 writes 2 and NaN writes 0.
                            dest.writeLong((long) src.getDouble(col));
                        }
                    };
                } else if (field.dataType() instanceof DecimalType) {
                    return new LongRowFiller() {
                        @Override
                        public void fillTo(InternalRow src, int col, DataColumnBuilder dest) {
                            DecimalType decimalType = (DecimalType) field.dataType();
                            dest.writeLong(src.getDecimal(col, decimalType.precision(), decimalType.scale()).toLong());
                        }
                    };
                } else {
                    throw new UnsupportedOperationException(String.format("%s!=%s", longType, field.dataType()));
                }
            }

            @Override
            public RowFiller visitFloat(FloatDataType floatType, StructField field) {
                if (field.dataType() instanceof FloatType) {
                    return FLOAT_FILLER;
                } else {
                    throw new UnsupportedOperationException(String.format("%s!=%s", floatType, field.dataType()));
                }
            }

            @Override
            public RowFiller visitDouble(DoubleDataType doubleType, StructField field) {
                if (field.dataType() instanceof DoubleType) {
                    return DOUBLE_FILLER;
                } else if (field.dataType() instanceof IntegerType) {
                    return new DoubleRowFiller() {
                        @Override
                        public void fillTo(InternalRow src, int col, DataColumnBuilder dest) {
                            // An int converts to a double exactly.
                            dest.writeDouble(src.getInt(col));
                        }
                    };
                } else if (field.dataType() instanceof LongType) {
                    return new DoubleRowFiller() {
                        @Override
                        public void fillTo(InternalRow src, int col, DataColumnBuilder dest) {
                            // A long converts to a double exactly only up to 2^53 in magnitude;
                            // larger values round to the nearest representable double.
                            dest.writeDouble(src.getLong(col));
                        }
                    };
                } else if (field.dataType() instanceof DecimalType) {
                    return new DoubleRowFiller() {
                        @Override
                        public void fillTo(InternalRow src, int col, DataColumnBuilder dest) {
                            DecimalType dataType = (DecimalType) field.dataType();
                            // The decimal is decoded with the field's own precision and scale
                            // before it is converted to a double.
                            dest.writeDouble(src.getDecimal(col, dataType.precision(), dataType.scale()).toDouble());
                        }
                    };
                } else {
                    throw new UnsupportedOperationException(String.format("%s!=%s", doubleType, field.dataType()));
                }
            }

            @Override
            public RowFiller visitString(StringDataType stringType, StructField field) {
                if (field.dataType() instanceof StringType) {
                    return StringFilterManager.getStringFiller();
                } else {
                    throw new UnsupportedOperationException(String.format("%s!=%s", stringType, field.dataType()));
                }
            }

            @Override
            public RowFiller visitTime(TimeDataType timeType, StructField field) {
                // Unlike visitTimestamp, this ignores the Spark field type, so any Spark column
                // behind a time value is read as a microsecond long.
                return TIMESTAMP_FILLER;
            }

            @Override
            public RowFiller visitTimestamp(TimestampDataType timestampType, StructField field) {
                if (field.dataType() instanceof TimestampType) {
                    return TIMESTAMP_FILLER;
                } else if (field.dataType() instanceof DateType) {
                    // A Spark DateType column behind an engine timestamp is read as a day count
                    // and written as a millisecond long by DATE_FILLER.
                    return DATE_FILLER;
                } else {
                    throw new UnsupportedOperationException(String.format("%s!=%s", timestampType, field.dataType()));
                }
            }

            @Override
            public RowFiller visitDate(DateDataType dateType, StructField field) {
                if (field.dataType() instanceof DateType) {
                    return DATE_FILLER;
                } else if (field.dataType() instanceof TimestampType) {
                    // A Spark TimestampType column behind an engine date is read as microseconds
                    // and written as a millisecond Timestamp.
                    return TIMESTAMP_FILLER;
                } else {
                    throw new UnsupportedOperationException(String.format("%s!=%s", dateType, field.dataType()));
                }
            }

            @Override
            public RowFiller visitNullable(NullableDataType nullableType, StructField field) {
                // The same field is passed down, so the inner type is matched against the same
                // Spark column type.
                RowFiller filler = nullableType.getInnerDataType().accept(this, field);
                return new NullableRowFiller(filler);
            }
        }, field);
    }

    /**
     * Adds null handling on top of the filler for the non-null type it wraps.
     */
    private static class NullableRowFiller implements RowFiller {

        private final RowFiller filler;

        NullableRowFiller(RowFiller filler) {
            this.filler = filler;
        }

        @Override
        public void fillTo(InternalRow src, int col, DataColumnBuilder dest) {
            // The null check comes first because InternalRow's typed getters cannot report a null;
            // as a result, the inner filler only ever sees set cells.
            if (src.isNullAt(col)) {
                dest.writeNull();
            } else {
                filler.fillTo(src, col, dest);
            }
        }

        @Override
        public boolean equal(InternalRow r1, InternalRow r2, int col) {
            // Two nulls are equal and a null never equals a set value; the inner filler compares
            // values only when both cells are set.
            boolean n1 = r1.isNullAt(col);
            boolean n2 = r2.isNullAt(col);
            if (n1 && n2) {
                return true;
            } else if (!n1 && !n2) {
                return filler.equal(r1, r2, col);
            } else {
                return false;
            }
        }
    }

    /**
     * These base classes supply equal by reading the raw Spark cell with the named getter, so
     * subclasses supply only fillTo.
     */
    private static abstract class IntRowFiller implements RowFiller {

        @Override
        public boolean equal(InternalRow r1, InternalRow r2, int col) {
            return Integer.compare(r1.getInt(col), r2.getInt(col)) == 0;
        }
    }

    private static abstract class LongRowFiller implements RowFiller {

        @Override
        public boolean equal(InternalRow r1, InternalRow r2, int col) {
            return Long.compare(r1.getLong(col), r2.getLong(col)) == 0;
        }
    }

    private static abstract class DoubleRowFiller implements RowFiller {

        @Override
        public boolean equal(InternalRow r1, InternalRow r2, int col) {
            return Double.compare(r1.getDouble(col), r2.getDouble(col)) == 0;
        }
    }

}
