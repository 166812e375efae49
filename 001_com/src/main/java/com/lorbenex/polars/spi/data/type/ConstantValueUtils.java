/*
 * Compares and formats single constant values according to their data type. Each public call hands
 * the type to a shared visitor whose handler returns a function, and that function is then applied
 * to the value or values: Objects.equals or String.valueOf for the scalar and null kinds, the
 * inner type's function for nullable and errable wrappers, the user-defined type's own methods,
 * and special handling for array values that are DataColumn instances. Both visitors hold only
 * final function fields, so the two static instances carry no per-call state.
 */
package com.lorbenex.polars.spi.data.type;

import com.lorbenex.polars.spi.data.SupportErrorDataType;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.DataColumnRowEqualsFactory;
import com.lorbenex.polars.spi.data.column.tools.DataColumnRowEquals;

import java.util.Objects;
import java.util.function.BiPredicate;
import java.util.function.Function;

public class ConstantValueUtils {
    private static final EqualsVisitor EQ = new EqualsVisitor();
    private static final StringFormatVisitor FORMAT = new StringFormatVisitor();

    /**
     * Example: for a nullable INT, visitNullable recurses to visitInt, so equalTo(type, 3, 3) is
     * Objects.equals(3, 3), which is true, and two nulls also compare equal.
     */
    public static boolean equalTo(DataType type, Object left, Object right) {
        return EQ.process(type).test(left, right);
    }

    /**
     * A null value formats as the text "null" for every kind that falls back to String.valueOf.
     */
    public static String toString(DataType type, Object value) {
        return FORMAT.process(type).apply(value);
    }

    private static class EqualsVisitor extends DataTypeVoidVisitor<BiPredicate<Object, Object>> {

        /**
         * One shared predicate returned by every scalar and null handler; Objects.equals treats
         * two nulls as equal and a null against a value as unequal.
         */
        private final BiPredicate<Object, Object> objEq = Objects::equals;

        @Override
        public BiPredicate<Object, Object> visitBit(BitDataType dataType) {
            return objEq;
        }

        @Override
        public BiPredicate<Object, Object> visitByte(ByteDataType dataType) {
            return objEq;
        }

        @Override
        public BiPredicate<Object, Object> visitBool(BoolDataType dataType) {
            return objEq;
        }

        @Override
        public BiPredicate<Object, Object> visitInt(IntDataType dataType) {
            return objEq;
        }

        @Override
        public BiPredicate<Object, Object> visitLong(LongDataType dataType) {
            return objEq;
        }

        @Override
        public BiPredicate<Object, Object> visitFloat(FloatDataType dataType) {
            return objEq;
        }

        @Override
        public BiPredicate<Object, Object> visitDouble(DoubleDataType dataType) {
            return objEq;
        }

        @Override
        public BiPredicate<Object, Object> visitString(StringDataType dataType) {
            return objEq;
        }

        @Override
        public BiPredicate<Object, Object> visitTime(TimeDataType dataType) {
            return objEq;
        }

        @Override
        public BiPredicate<Object, Object> visitTimestamp(TimestampDataType dataType) {
            return objEq;
        }

        @Override
        public BiPredicate<Object, Object> visitDate(DateDataType dataType) {
            return objEq;
        }

        @Override
        public BiPredicate<Object, Object> visitNullable(NullableDataType dataType) {
            // Wrappers add nothing to equality: the predicate is that of the wrapped type, found
            // by a recursive visit, so several wrapper layers unwrap in turn.
            return process(dataType.getInnerDataType());
        }

        @Override
        public BiPredicate<Object, Object> visitNull(NullDataType dataType) {
            return objEq;
        }

        @Override
        public BiPredicate<Object, Object> visitErrable(SupportErrorDataType dataType) {
            return process(dataType.getInnerDataType());
        }

        @Override
        public BiPredicate<Object, Object> visitUserDefine(UserDefineType dataType) {
            // Equality for user-defined types is left entirely to the type's own equalTo, which
            // receives both values as given.
            return dataType::equalTo;
        }

        @Override
        public BiPredicate<Object, Object> visitArray(ArrayDataType dataType, Void c) {
            return (left, right) -> {
                // Each column value is written with writeArray into its own fresh builder for this
                // array type, and the two built columns are then compared at row 0 with the row
                // comparer that DataColumnRowEqualsFactory gives for the type.
                if ((left instanceof DataColumn) && (right instanceof DataColumn)) {
                    DataColumnBuilder lb = DataColumnCreator.create(dataType);
                    lb.writeArray((DataColumn)left);
                    DataColumnBuilder rb = DataColumnCreator.create(dataType);
                    rb.writeArray((DataColumn)right);
                    DataColumn ldc = lb.build();
                    DataColumn rdc = rb.build();
                    DataColumnRowEquals eq = DataColumnRowEqualsFactory.getInstance(dataType);
                    return eq.equals(ldc, 0, rdc, 0);
                }
                // If either side is not a DataColumn, including null, plain Objects.equals
                // decides.
                return Objects.equals(left, right);
            };
        }

        @Override
        public BiPredicate<Object, Object> visitLineArray(LineArrayDataType dataType, Void c) {
            // Line-array values are compared by Objects.equals only, not row by row as array
            // values are.
            return objEq;
        }
    }

    private static class StringFormatVisitor extends DataTypeVoidVisitor<Function<Object, String>> {

        /**
         * Shared formatter returned by the scalar and null handlers; String.valueOf renders null
         * as "null".
         */
        private final Function<Object, String> objEq = String::valueOf;

        @Override
        public Function<Object, String> visitBit(BitDataType dataType) {
            return objEq;
        }

        @Override
        public Function<Object, String> visitByte(ByteDataType dataType) {
            return objEq;
        }

        @Override
        public Function<Object, String> visitBool(BoolDataType dataType) {
            return objEq;
        }

        @Override
        public Function<Object, String> visitInt(IntDataType dataType) {
            return objEq;
        }

        @Override
        public Function<Object, String> visitLong(LongDataType dataType) {
            return objEq;
        }

        @Override
        public Function<Object, String> visitFloat(FloatDataType dataType) {
            return objEq;
        }

        @Override
        public Function<Object, String> visitDouble(DoubleDataType dataType) {
            return objEq;
        }

        @Override
        public Function<Object, String> visitString(StringDataType dataType) {
            return objEq;
        }

        @Override
        public Function<Object, String> visitTime(TimeDataType dataType) {
            return objEq;
        }

        @Override
        public Function<Object, String> visitTimestamp(TimestampDataType dataType) {
            return objEq;
        }

        @Override
        public Function<Object, String> visitDate(DateDataType dataType) {
            return objEq;
        }

        @Override
        public Function<Object, String> visitNullable(NullableDataType dataType) {
            // As with equality, wrapper types format exactly like their inner type.
            return process(dataType.getInnerDataType());
        }

        @Override
        public Function<Object, String> visitNull(NullDataType dataType) {
            return objEq;
        }

        @Override
        public Function<Object, String> visitErrable(SupportErrorDataType dataType) {
            return process(dataType.getInnerDataType());
        }

        @Override
        public Function<Object, String> visitUserDefine(UserDefineType dataType) {
            // User-defined types format values through a one-argument toString overload on the
            // type itself.
            return dataType::toString;
        }

        @Override
        public Function<Object, String> visitArray(ArrayDataType dataType, Void c) {
            return value -> {
                // Column values print as a summary, not their contents: a 3-row column prints
                // "arr:", then its class's simple name, then ",row:3".
                if (value instanceof DataColumn) {
                    return "arr:" + value.getClass().getSimpleName() + ",row:" + ((DataColumn)value).rowSize();
                }
                return String.valueOf(value);
            };
        }

        @Override
        public Function<Object, String> visitLineArray(LineArrayDataType dataType, Void c) {
            // Line arrays share the array summary format, even though their equality differs from
            // that of arrays.
            return value -> {
                if (value instanceof DataColumn) {
                    return "arr:" + value.getClass().getSimpleName() + ",row:" + ((DataColumn)value).rowSize();
                }
                return String.valueOf(value);
            };
        }
    }
}
