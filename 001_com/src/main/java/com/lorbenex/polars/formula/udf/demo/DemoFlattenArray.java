/*
 * Defines my_flatten, which turns a nested array of any depth into a one-level array of its leaf
 * values. getRunner counts how many array levels the argument has and finds the leaf type, then
 * builds a FlattenArray for that depth and type. The runner declares its types through supplier
 * methods rather than PolarsType annotations, rebuilding type strings such as array(array(int))
 * from the stored depth and leaf type. At run time it walks the nested columns recursively,
 * writing every leaf value into one builder in order. Leaf types other than int and double are
 * rejected when flattening.
 */
package com.lorbenex.polars.formula.udf.demo;

import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.udf.PolarsUdfFunction;
import com.lorbenex.polars.formula.udf.Runner;
import com.lorbenex.polars.formula.udf.annotation.ArgumentTypeSupplier;
import com.lorbenex.polars.formula.udf.annotation.ResultTypeSupplier;
import com.lorbenex.polars.formula.udf.annotation.Run;
import com.lorbenex.polars.formula.udf.value.ArrayValue;
import com.lorbenex.polars.formula.udf.value.Value;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.DataColumnCreator;
import com.lorbenex.polars.spi.data.column.DataColumnCreatorFactory;
import com.lorbenex.polars.spi.data.type.BitDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.ByteDataType;
import com.lorbenex.polars.spi.data.type.DataType;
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

@FunctionName("my_flatten")
public class DemoFlattenArray extends PolarsUdfFunction {

    @Override
    protected Runner getRunner(DataType... types) {
        // Exactly one argument is allowed, and it must be an array, since its inner type is read
        // right away.
        Preconditions.checkArgument(types.length == 1 && DataTypes.isArray(types[0]));
        DataType elementType = types[0].getInnerDataType();
        // Counts the array levels, the outermost included. For array(array(int)) this gives
        // dimension 2 and element type int.
        int dimension = 1;
        while (DataTypes.isArray(elementType)) {
            dimension++;
            // Strips the nullable wrapper of an inner array before stepping in, so a nullable
            // inner array counts as one level and a nullable leaf type is kept.
            elementType = DataTypes.isNullable(elementType) ? elementType.getInnerDataType() : elementType;
            elementType = elementType.getInnerDataType();
        }

        // For array(array(double)) this builds a runner with dimension 2 and element type double.
        return new FlattenArray(dimension, elementType);
    }


    /**
     * Holds the argument's nesting depth and leaf type fixed at creation, and derives the column
     * creator from that leaf type.
     */
    public static class FlattenArray implements Runner {
        private final int dimension;//几维
        /**
         * The leaf type may still be nullable, which decides whether the writers check each value
         * for null.
         */
        private DataType elementType;
        private DataColumnCreator dataColumnCreator;

        FlattenArray(int dimension, DataType elementType) {
            this.dimension = dimension;
            this.elementType = elementType;
            // The creator is built for the leaf type, so the result column holds leaf values, not
            // arrays.
            this.dataColumnCreator = DataColumnCreatorFactory.getInstance(elementType);
        }

        /**
         * Rebuilds the argument type from the stored depth and leaf type; only index 0 exists
         * because the function takes one argument.
         */
        @ArgumentTypeSupplier
        public String get(int i) {
            String ret = (new DataType2String()).process(elementType);

            // Wraps the leaf name once per level, so dimension 2 with leaf int gives
            // array(array(int)).
            for (int k = 0; k < dimension; k++) {
                ret = "array(" + ret + ")";
            }
            // The string is built before the index is checked, so any index other than 0 still
            // throws after that work.
            if (i == 0) {
                return ret;
            } else {
                throw new RuntimeException("不存在此下标的参数");
            }
        }

        /**
         * The result is always one array level around the leaf name, whatever the input depth was,
         * for example array(int).
         */
        @ResultTypeSupplier
        public String get() {
            return "array(" + (new DataType2String()).process(elementType) + ")";
        }

        @Run
        public Value run(Value array) {
            //取数输出结果
            DataColumnBuilder res = dataColumnCreator.create(1024);
            // Flattening starts at level 1, the outermost array, and writes everything into the
            // single builder res.
            flatten(1, array.getArray(), res);
            return new ArrayValue(res.build());
        }

        /**
         * Recurses through dim, one level per call, until dim equals dimension and the column
         * holds leaf values; for dimension 2, flatten(1) calls flatten(2) once per inner array,
         * and each of those writes its leaves.
         */
        public void flatten(int dim, DataColumn array, DataColumnBuilder dataColumnBuilder) {
            // Only the int and double leaf types have writers, so any other leaf type fails here
            // at run time rather than when the runner is created.
            if (dim == dimension) {
                if (DataTypes.isInt(elementType)) {
                    writeInt(array, dataColumnBuilder);
                } else if (DataTypes.isDouble(elementType)) {
                    writeDouble(array, dataColumnBuilder);
                } else {
                    throw new UnsupportedOperationException("暂不支持" + elementType);
                }
            } else {
                // dim is raised once before the loop, so every child array of this column is
                // handled at the same next level.
                dim++;
                // Children are visited in row order, so the output keeps the leaves in their
                // original nested order.
                for (int i = 0; i < array.rowSize(); i++) {
                    flatten(dim, array.getArray(i), dataColumnBuilder);
                }
            }
        }

        private void writeInt(DataColumn array, DataColumnBuilder dataColumnBuilder) {
            // A nullable leaf type makes each row be checked and written as null; otherwise values
            // are copied straight through.
            if (DataTypes.isNullable(elementType)) {
                for (int i = 0; i < array.rowSize(); i++) {
                    if (array.isNull(i)) {
                        dataColumnBuilder.writeNull();
                    } else {
                        dataColumnBuilder.writeInt(array.getInt(i));
                    }
                }
            } else {
                for (int i = 0; i < array.rowSize(); i++) {
                    dataColumnBuilder.writeInt(array.getInt(i));
                }
            }
        }

        private void writeDouble(DataColumn array, DataColumnBuilder dataColumnBuilder) {
            // Same pattern as writeInt, for double leaves.
            if (DataTypes.isNullable(elementType)) {
                for (int i = 0; i < array.rowSize(); i++) {
                    if (array.isNull(i)) {
                        dataColumnBuilder.writeNull();
                    } else {
                        dataColumnBuilder.writeDouble(array.getDouble(i));
                    }
                }
            } else {
                for (int i = 0; i < array.rowSize(); i++) {
                    dataColumnBuilder.writeDouble(array.getDouble(i));
                }
            }
        }

        /**
         * Maps a data type to the type-name strings the supplier methods return. Bit and byte have
         * no name and throw.
         */
        private class DataType2String implements DataTypeVisitor<String, Void> {

            @Override
            public String visitBit(BitDataType bitType, Void context) {
                throw new UnsupportedOperationException("暂不支持" + bitType);
            }

            @Override
            public String visitByte(ByteDataType byteType, Void context) {
                throw new UnsupportedOperationException("暂不支持" + byteType);
            }

            @Override
            public String visitBool(BoolDataType boolType, Void context) {
                return "bool";
            }

            @Override
            public String visitInt(IntDataType intType, Void context) {
                return "int";
            }

            @Override
            public String visitLong(LongDataType longType, Void context) {
                return "long";
            }

            @Override
            public String visitFloat(FloatDataType floatType, Void context) {
                return "float";
            }

            @Override
            public String visitDouble(DoubleDataType doubleType, Void context) {
                return "double";
            }

            @Override
            public String visitString(StringDataType stringType, Void context) {
                return "string";
            }

            @Override
            public String visitTime(TimeDataType timeType, Void context) {
                return "time";
            }

            @Override
            public String visitTimestamp(TimestampDataType timestampType, Void context) {
                return "timestamp";
            }

            @Override
            public String visitDate(DateDataType dateType, Void context) {
                return "date";
            }

            @Override
            public String visitNullable(NullableDataType nullableType, Void context) {
                // Nullability is unwrapped and left out of the name, so a nullable int maps to
                // "int".
                return process(nullableType.getInnerDataType());
            }
        }
    }

}
