/*
 * Turns one row of a DataColumn into a plain Java object and, on request, into display text.
 * getInstance asks the provider held by Factory (the nested Visitor unless register replaced it)
 * to build a getter for a DataType. The Visitor returns one anonymous getter per type and composes
 * inner getters for nullable and array types, so a null check wraps the element read. The three
 * format methods call getObject first and then render the result, recursing into Object[] and
 * printing Timestamps with a per-instance pattern.
 */
package com.lorbenex.polars.spi.data.column.tools;

import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.jsy.LineArray;
import com.lorbenex.polars.spi.data.column.jsy.LineArrayVisitor;
import com.lorbenex.polars.spi.data.type.ArrayDataType;
import com.lorbenex.polars.spi.data.type.BitDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.ByteDataType;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypeVisitor;
import com.lorbenex.polars.spi.data.type.DateDataType;
import com.lorbenex.polars.spi.data.type.DoubleDataType;
import com.lorbenex.polars.spi.data.type.FloatDataType;
import com.lorbenex.polars.spi.data.type.IntDataType;
import com.lorbenex.polars.spi.data.type.LineArrayDataType;
import com.lorbenex.polars.spi.data.type.LongDataType;
import com.lorbenex.polars.spi.data.type.NullDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.data.type.TimeDataType;
import com.lorbenex.polars.spi.data.type.TimestampDataType;
import com.lorbenex.polars.spi.data.type.UserDefineType;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntList;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.function.Function;

import javax.annotation.Nullable;

public abstract class DataColumnObjectGetter {
    /**
     * Each getter has its own formatter with millisecond precision. Only values that are
     * java.sql.Timestamp use it; Date and Time values print through their own toString.
     */
    private final SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    
    
    /**
     * The result depends on whichever visitor Factory.register set last. Getters built earlier
     * keep working, because they never consult the factory again.
     */
    public static DataColumnObjectGetter getInstance(DataType type) {
        return Factory.getProvider().process(type);
    }

    /**
     * Contract for every getter: return the boxed value at row. The nullable, null and array
     * getters return null for a null row.
     */
    public abstract Object getObject(DataColumn dataColumn, int row);


    /**
     * No floating-point formatter is passed, so Double and Float values fall through to
     * String.valueOf.
     */
    public final String format(DataColumn dataColumn, int row) {
        return formatObject(getObject(dataColumn, row),timeStampFormat,null);
    }

    /**
     * Arrays are tested first so nested Object[] render recursively. For example, Object[]{1,
     * null, Object[]{2.5}} becomes "[1,null,[2.5]]", an empty array gives "[]", and a null obj
     * gives "null".
     */
    private static String formatObject(Object obj, SimpleDateFormat timeStampFormat, @Nullable Function<Double, String> floatingPointFormat) {
        if (obj instanceof Object[]) {
            Object[] array = (Object[]) obj;
            StringBuilder builder = new StringBuilder("[");
            for (int i = 0; i < array.length; i++) {
                builder.append(formatObject(array[i], timeStampFormat, floatingPointFormat));
                // The comma goes only between elements, so there is no trailing separator.
                if (i < array.length - 1) {
                    builder.append(",");
                }
            }
            builder.append("]");
            return builder.toString();
        }
        if (obj instanceof Timestamp) {
            return timeStampFormat.format(obj);
        }
        // A Float is widened to double before the formatter sees it. Without a formatter, both
        // types use String.valueOf.
        if ((obj instanceof Double || obj instanceof Float) && floatingPointFormat != null) {
            return floatingPointFormat.apply(((Number) obj).doubleValue());
        }
        return String.valueOf(obj);

    }

    /**
     * The formatter is passed down through the array recursion, so it also applies to
     * floating-point elements inside nested arrays.
     */
    public final String formatWithFPFormat(DataColumn dataColumn, int row, @Nullable Function<Double, String> floatingPointFormat) {
        return formatObject(getObject(dataColumn, row), timeStampFormat, floatingPointFormat);
    }

    /**
     * Skips the array recursion and Timestamp handling; objectFormatter gets the raw result of
     * getObject, including null.
     */
    public final String format(DataColumn dataColumn, int row, Function<Object, String> objectFormatter) {
        return objectFormatter.apply(getObject(dataColumn, row));
    }


    /**
     * Process-wide hook for the visitor that getInstance uses.
     */
    public static final class Factory {
        /**
         * Starts as the default Visitor.
         */
        private static DataTypeVisitor<DataColumnObjectGetter, Void> provider = new DataColumnObjectGetter.Visitor();

        public static DataTypeVisitor<DataColumnObjectGetter, Void> getProvider() {
            return provider;
        }

        /**
         * Replaces the provider for every later getInstance call. Getters that already exist are
         * unaffected.
         */
        public static void register(DataTypeVisitor<DataColumnObjectGetter, Void> provider) {
            Factory.provider = provider;
        }
    }

    /**
     * Default mapping from each DataType to a getter. Scalar types box the matching typed read,
     * and the temporal types wrap the column's long value.
     */
    public static class Visitor implements DataTypeVisitor<DataColumnObjectGetter, Void> {
        @Override
        public DataColumnObjectGetter visitBit(BitDataType dataType, Void c) {
            return new DataColumnObjectGetter() {
                @Override
                public Object getObject(DataColumn dataColumn, int row) {
                    return dataColumn.getBit(row);
                }
            };
        }

        @Override
        public DataColumnObjectGetter visitByte(ByteDataType dataType, Void c) {
            return new DataColumnObjectGetter() {
                @Override
                public Object getObject(DataColumn dataColumn, int row) {
                    return dataColumn.getByte(row);
                }
            };
        }

        @Override
        public DataColumnObjectGetter visitBool(BoolDataType dataType, Void c) {
            return new DataColumnObjectGetter() {
                @Override
                public Object getObject(DataColumn dataColumn, int row) {
                    return dataColumn.getBoolean(row);
                }
            };
        }

        @Override
        public DataColumnObjectGetter visitInt(IntDataType dataType, Void c) {
            return new DataColumnObjectGetter() {
                @Override
                public Object getObject(DataColumn dataColumn, int row) {
                    return dataColumn.getInt(row);
                }
            };
        }

        @Override
        public DataColumnObjectGetter visitLong(LongDataType dataType, Void c) {
            return new DataColumnObjectGetter() {
                @Override
                public Object getObject(DataColumn dataColumn, int row) {
                    return dataColumn.getLong(row);
                }
            };
        }

        @Override
        public DataColumnObjectGetter visitFloat(FloatDataType dataType, Void c) {
            return new DataColumnObjectGetter() {
                @Override
                public Object getObject(DataColumn dataColumn, int row) {
                    return dataColumn.getFloat(row);
                }
            };
        }

        @Override
        public DataColumnObjectGetter visitDouble(DoubleDataType dataType, Void c) {
            return new DataColumnObjectGetter() {
                @Override
                public Object getObject(DataColumn dataColumn, int row) {
                    return dataColumn.getDouble(row);
                }
            };
        }

        @Override
        public DataColumnObjectGetter visitString(StringDataType dataType, Void c) {
            return new DataColumnObjectGetter() {
                @Override
                public Object getObject(DataColumn dataColumn, int row) {
                    // Converts the column's UTF-8 value into a java.lang.String, so callers get an
                    // ordinary String.
                    return dataColumn.getUTF8String(row).toString();
                }
            };
        }

        @Override
        public DataColumnObjectGetter visitTime(TimeDataType dataType, Void c) {
            return new DataColumnObjectGetter() {
                @Override
                public Object getObject(DataColumn dataColumn, int row) {
                    // The java.sql Time, Timestamp and Date constructors take milliseconds since
                    // the epoch, so the stored long is read as epoch millis.
                    return new Time(dataColumn.getLong(row));
                }
            };
        }

        @Override
        public DataColumnObjectGetter visitTimestamp(TimestampDataType dataType, Void c) {
            return new DataColumnObjectGetter() {
                @Override
                public Object getObject(DataColumn dataColumn, int row) {
                    return new Timestamp(dataColumn.getLong(row));
                }
            };
        }

        @Override
        public DataColumnObjectGetter visitDate(DateDataType dataType, Void c) {
            return new DataColumnObjectGetter() {
                @Override
                public Object getObject(DataColumn dataColumn, int row) {
                    return new Date(dataColumn.getLong(row));
                }
            };
        }

        @Override
        public DataColumnObjectGetter visitNullable(NullableDataType dataType, Void c) {
            // The inner getter is built once, here, not on every row. isNull is checked before
            // delegating, so the inner getter never reads a null row.
            DataColumnObjectGetter inner = process(dataType.getInnerDataType());

            return new DataColumnObjectGetter() {
                @Override
                public Object getObject(DataColumn dataColumn, int row) {
                    if (dataColumn.isNull(row)) return null;
                    return inner.getObject(dataColumn, row);
                }
            };
        }

        @Override
        public DataColumnObjectGetter visitNull(NullDataType nullType, Void context) {
            return new DataColumnObjectGetter() {
                @Override
                public Object getObject(DataColumn dataColumn, int row) {
                    if (dataColumn.isNull(row)) {
                        return null;
                    }
                    // Any non-null row in a column of the null type is rejected with this
                    // exception.
                    throw new UnsupportedOperationException("null type can't contains null");
                }
            };
        }

        @Override
        public DataColumnObjectGetter visitArray(ArrayDataType arrayType, Void c) {

            // The element getter is built once and applied to each row of the nested column.
            // Nullable elements therefore become null entries in the result.
            final DataColumnObjectGetter inner = process(arrayType.getInnerDataType());

            return new DataColumnObjectGetter() {
                @Override
                public Object getObject(DataColumn dataColumn, int row) {
                    DataColumn arrayValue = dataColumn.getArray(row);
                    if (dataColumn.isNull(row)) return null;
                    // The array length equals the row count of the nested column, e.g. three
                    // elements give Object[3]. Nested arrays become nested Object[].
                    Object[] ret = new Object[arrayValue.rowSize()];
                    for (int i = 0; i < arrayValue.rowSize(); i++) {
                        ret[i] = inner.getObject(arrayValue, i);
                    }
                    return ret;
                }
            };
        }


        /**
         * Flattens the row's nested structure into one IntList. A null column or a null row gives
         * null instead of an empty list.
         */
        @Override
        public DataColumnObjectGetter visitLineArray(LineArrayDataType lineArrayType, Void context) {
            return new DataColumnObjectGetter() {
                @Override
                public Object getObject(DataColumn dataColumn, int row) {
                    if (dataColumn == null || dataColumn.isNull(row)) return null;
                    // A fresh list is made on every call, so returned results never share state.
                    IntList lineNums = new IntArrayList();
                    // The visitor appends into lineNums as it walks the nested column.
                    new LineNumberGetter(lineNums).process(dataColumn.getArray(row));
                    return lineNums;
                }
            };
        }

        /**
         * 收集所有IntArray里的非空整数，空值标记跳过
         */
        private final static class LineNumberGetter extends LineArrayVisitor {

            /**
             * The accumulator belongs to the caller, which reads it after process returns.
             */
            final IntList lineNums;

            LineNumberGetter(IntList lineNums) {
                this.lineNums = lineNums;
            }

            @Override
            public void visitNullableIntArray(DataColumn dataColumn) {
                // Null entries are skipped, so fewer ints than rows can be added. For example, [1,
                // null, 3] adds 1 and 3.
                final int n = dataColumn.rowSize();
                for (int row = 0; row < n; row++) {
                    if (dataColumn.isNull(row)) {
                        continue;
                    }
                    lineNums.add(dataColumn.getInt(row));
                }
            }

            @Override
            public void visitNullValue() {
            }

            @Override
            public void visitLineArray(LineArray lineArray) {
                // Children are processed in row order, so the flat list keeps the nested order.
                // For example, children [1, null, 3] then [4] yield 1, 3, 4.
                final int n = lineArray.rowSize();
                for (int row = 0; row < n; row++) {
                    process(lineArray.getArray(row));
                }
            }
        }

        @Override
        public DataColumnObjectGetter visitUserDefine(UserDefineType udfType, Void context) {
            return udfType.dcGetter();

        }
    }

}
