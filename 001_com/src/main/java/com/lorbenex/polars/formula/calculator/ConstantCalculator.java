/*
 * Evaluates a constant expression into a column that repeats one value for every row of a batch.
 * On each eval, the nested DataColumnSupplier handles the constant's declared data type: it checks
 * that the Java object fits the type and returns a one-row builder holding the value. eval
 * verifies that there is exactly one row and wraps the built column in a ConstantDataColumn sized
 * to the requested row count. Nullable types wrap the inner type's builder, arrays write the
 * stored column as a single element, and user-defined types write through their own type.
 */
package com.lorbenex.polars.formula.calculator;

import com.lorbenex.polars.formula.Calculator;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.ByteArrayDataColumnBuilder;
import com.lorbenex.polars.spi.data.column.ConstantDataColumn;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.IntArrayDataColumnBuilder;
import com.lorbenex.polars.spi.data.column.LongArrayDataColumnBuilder;
import com.lorbenex.polars.spi.data.column.NullDataColumnBuilder;
import com.lorbenex.polars.spi.data.column.NullableDataColumnBuilder;
import com.lorbenex.polars.spi.data.column.VarLengthDataColumnBuilder;
import com.lorbenex.polars.spi.data.type.ArrayDataType;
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
import com.lorbenex.polars.spi.data.type.LineArrayDataType;
import com.lorbenex.polars.spi.data.type.LongDataType;
import com.lorbenex.polars.spi.data.type.NullDataType;
import com.lorbenex.polars.spi.data.type.NullableDataType;
import com.lorbenex.polars.spi.data.type.StringDataType;
import com.lorbenex.polars.spi.data.type.TimeDataType;
import com.lorbenex.polars.spi.data.type.TimestampDataType;
import com.lorbenex.polars.spi.data.type.UserDefineType;
import com.lorbenex.polars.spi.field.FieldType;
import com.lorbenex.polars.utils.Utils;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public class ConstantCalculator implements Calculator {

    private final ConstantExpression constantExpression;
    /**
     * Turns the constant into a one-row builder; the first constructor lets callers pass their own
     * supplier, while the second uses the default one.
     */
    private final DataColumnSupplier dataColumnSupplier;

    public ConstantCalculator(ConstantExpression constantExpression, DataColumnSupplier supplier) {
        this.constantExpression = constantExpression;
        this.dataColumnSupplier = supplier;
    }

    public ConstantCalculator(ConstantExpression constantExpression) {
        this.constantExpression = constantExpression;
        this.dataColumnSupplier = new DataColumnSupplier(constantExpression);
    }
    @Override
    public DataColumn eval(DataColumn[] dataColumns, int rowSize) {
        // The builder is requested anew on every eval, so nothing is cached between batches.
        DataColumnBuilder inner = dataColumnSupplier.process(constantExpression.getType());
        // Any supplier that yields more or fewer than one value is rejected before wrapping.
        Preconditions.checkArgument(inner.rowSize() == 1, "expect size is 1, but got [%s]", inner.rowSize());
        // The single built value is presented as rowSize rows; for example, a constant 5 with
        // rowSize 1024 reads as 1024 fives.
        return new ConstantDataColumn(inner.build(), rowSize);

    }

    @Override
    public FieldType getFieldType() {
        return constantExpression.getFieldType();
    }


    /**
     * Each visit method reads the constant, checks that its Java class fits the visited type and
     * writes it into a builder sized for one row; a mismatch fails the argument check.
     */
    public static class DataColumnSupplier implements DataTypeVisitor<DataColumnBuilder, Void>{
        protected final ConstantExpression constantExpression;

        public DataColumnSupplier(ConstantExpression constantExpression) {
            this.constantExpression = constantExpression;
        }

        @Override
        public DataColumnBuilder visitBit(BitDataType bitType, Void context) {
            // Bit constants are not supported.
            throw new UnsupportedOperationException();
        }

        @Override
        public DataColumnBuilder visitByte(ByteDataType byteType, Void context) {
            Object value = constantExpression.getValue();
            Preconditions.checkArgument(value instanceof Byte);
            ByteArrayDataColumnBuilder byteArrayDataColumnBuilder = new ByteArrayDataColumnBuilder(byteType, 1);
            byteArrayDataColumnBuilder.writeByte((Byte) value);
            return byteArrayDataColumnBuilder;
        }

        @Override
        public DataColumnBuilder visitBool(BoolDataType boolType, Void context) {
            Object value = constantExpression.getValue();
            Preconditions.checkArgument(value instanceof Boolean);
            ByteArrayDataColumnBuilder byteArrayDataColumnBuilder = new ByteArrayDataColumnBuilder(boolType, 1);
            byteArrayDataColumnBuilder.writeBool((Boolean) value);
            return byteArrayDataColumnBuilder;
        }

        @Override
        public DataColumnBuilder visitInt(IntDataType intType, Void context) {
            Object value = constantExpression.getValue();
            Preconditions.checkArgument(value instanceof Integer);
            IntArrayDataColumnBuilder intArrayDataColumnBuilder = new IntArrayDataColumnBuilder(intType, 1);
            intArrayDataColumnBuilder.writeInt((Integer) value);
            return intArrayDataColumnBuilder;
        }

        @Override
        public DataColumnBuilder visitLong(LongDataType longType, Void context) {
            Object value = constantExpression.getValue();
            Preconditions.checkArgument(value instanceof Long);
            LongArrayDataColumnBuilder longArrayDataColumnBuilder = new LongArrayDataColumnBuilder(longType, 1);
            longArrayDataColumnBuilder.writeLong((Long) value);
            return longArrayDataColumnBuilder;
        }

        @Override
        public DataColumnBuilder visitFloat(FloatDataType floatType, Void context) {
            Object value = constantExpression.getValue();
            Preconditions.checkArgument(value instanceof Float);
            // A float goes into the int-array builder through writeFloat, and a double below
            // likewise goes into the long-array builder through writeDouble.
            IntArrayDataColumnBuilder intArrayDataColumnBuilder = new IntArrayDataColumnBuilder(floatType, 1);
            intArrayDataColumnBuilder.writeFloat((Float) value);
            return intArrayDataColumnBuilder;
        }

        @Override
        public DataColumnBuilder visitDouble(DoubleDataType doubleType, Void context) {
            Object value = constantExpression.getValue();
            Preconditions.checkArgument(value instanceof Double);
            LongArrayDataColumnBuilder longArrayDataColumnBuilder = new LongArrayDataColumnBuilder(doubleType, 1);
            longArrayDataColumnBuilder.writeDouble((Double) value);
            return longArrayDataColumnBuilder;
        }

        @Override
        public DataColumnBuilder visitString(StringDataType stringType, Void context) {
            Object value = constantExpression.getValue();
            Preconditions.checkArgument(value instanceof String);
            VarLengthDataColumnBuilder varLengthDataColumnBuilder = new VarLengthDataColumnBuilder(stringType, 1);
            varLengthDataColumnBuilder.writeString((String) value);
            return varLengthDataColumnBuilder;
        }

        @Override
        public DataColumnBuilder visitTime(TimeDataType timeType, Void context) {
            Object value = constantExpression.getValue();
            Preconditions.checkArgument(value instanceof Time);
            LongArrayDataColumnBuilder longArrayDataColumnBuilder = new LongArrayDataColumnBuilder(timeType, 1);
            // Stored as epoch milliseconds from getTime, the same encoding used for timestamps and
            // dates below.
            longArrayDataColumnBuilder.writeLong(((Time) value).getTime());
            return longArrayDataColumnBuilder;
        }

        @Override
        public DataColumnBuilder visitTimestamp(TimestampDataType timestampType, Void context) {
            Object value = constantExpression.getValue();
            Preconditions.checkArgument(value instanceof Timestamp);
            LongArrayDataColumnBuilder longArrayDataColumnBuilder = new LongArrayDataColumnBuilder(timestampType, 1);
            longArrayDataColumnBuilder.writeLong(((Timestamp) value).getTime());
            return longArrayDataColumnBuilder;
        }

        @Override
        public DataColumnBuilder visitDate(DateDataType dateType, Void context) {
            Object value = constantExpression.getValue();
            // A java.sql.Date is also stored as epoch milliseconds, not as a day count.
            Preconditions.checkArgument(value instanceof Date);
            LongArrayDataColumnBuilder longArrayDataColumnBuilder = new LongArrayDataColumnBuilder(dateType, 1);
            longArrayDataColumnBuilder.writeLong(((Date) value).getTime());
            return longArrayDataColumnBuilder;
        }

        @Override
        public DataColumnBuilder visitNull(NullDataType nullDataType, Void context) {
            Object value = constantExpression.getValue();
            // The null type admits only a null value and yields a one-row null column.
            Preconditions.checkArgument(value == null);
            NullDataColumnBuilder nullDataColumnBuilder = new NullDataColumnBuilder();
            nullDataColumnBuilder.writeNull();
            return nullDataColumnBuilder;
        }

        @Override
        public DataColumnBuilder visitArray(ArrayDataType arrayType, Void context) {
            Object value = constantExpression.getValue();
            Preconditions.checkArgument(value instanceof DataColumn);
            // The builder is typed as an array of the stored column's element type, and the whole
            // column becomes one array value in the single row.
            DataColumnBuilder dataColumnBuilder = Utils.create(DataTypes.createArray((((DataColumn) value).getDataType())));
            dataColumnBuilder.writeArray((DataColumn) value);
            return dataColumnBuilder;
        }

        @Override
        public DataColumnBuilder visitNullable(NullableDataType nullableType, Void context) {
            Object value = constantExpression.getValue();
            // Works on the inner type, so both null and non-null values end up under a nullable
            // wrapper.
            DataType dataType = DataTypes.unwrapNullable(nullableType);

            if (value == null) {
                // A null value is rejected when the inner type is itself nullable, so the inner
                // type must be a plain type such as string.
                Preconditions.checkArgument(!DataTypes.isNullable(dataType), "Nested nullable type");

                // A null constant wraps a builder of the inner type and writes a single null row
                // through the wrapper.
                NullableDataColumnBuilder nullableDataColumnBuilder = new NullableDataColumnBuilder(Utils.create(dataType));
                nullableDataColumnBuilder.writeNull();
                return nullableDataColumnBuilder;
            }
            // A non-null value is built by visiting the inner type again and is then wrapped, so
            // the column keeps the nullable type.
            return new NullableDataColumnBuilder(process(dataType));
        }

        @Override
        public DataColumnBuilder visitLineArray(LineArrayDataType lineArrayType, Void context) {
            // Line-array constants are not supported.
            throw new UnsupportedOperationException();
        }

        @Override
        public DataColumnBuilder visitUserDefine(UserDefineType udfType, Void context) {
            // A user-defined type creates and fills its own one-row builder and receives the field
            // type along with the value.
            DataColumnBuilder dataColumnBuilder = udfType.dcBuilder(1);
            udfType.writeConstant(dataColumnBuilder, constantExpression.getValue(), constantExpression.getFieldType());
            return dataColumnBuilder;
        }
    }
}
