/*
 * Compiles "@date_sequence", which builds an array column of dates running from a start to an end
 * in steps of a fixed interval and unit. The constructor requires four arguments. It casts start
 * and end to one common type and reads the interval and unit from constant arguments. generateCall
 * converts extended date types to timestamps, pushes the interval and unit as constants and calls
 * a makeSequence overload. For extended types the overload also receives the type, so the column
 * reports that type and turns its timestamps back into the type's int values.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.date;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.tools.ConstantBytecodeExpression;
import com.lorbenex.polars.hihidata.data.column.DateSequenceDataColumn;
import com.lorbenex.polars.hihidata.data.column.Unit;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.AbstractBuiltinFunction;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.tools.OutlierBytecodeBlock;
import com.lorbenex.polars.hihidata.data.type.ErrableExtendedDateType;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;
import com.lorbenex.polars.spi.data.type.DefaultDataTypeCastProvider;

import io.airlift.bytecode.BytecodeNode;

// 等差日期序列  @date_sequence(start, end, interval, unit)
@FunctionName("@date_sequence")
public class DateSequence extends AbstractBuiltinFunction {
    /**
     * Interval and unit are fixed when the expression is built, so every row uses the same step.
     */
    private final long interval;
    private final Unit unit;

    public DateSequence(RowExpression... arguments) {
        super(arguments);
        Preconditions.checkArgument(this.arguments.length == 4, "expect 4 args");
        Preconditions.checkArgument(DataTypes.isDateTime(this.arguments[0].getType()) || this.arguments[0].getType() instanceof ErrableExtendedDateType);
        Preconditions.checkArgument(DataTypes.isDateTime(this.arguments[1].getType()) || this.arguments[1].getType() instanceof ErrableExtendedDateType);

        // Both endpoints are cast to one type, so the checks on argument 0 in generateCall also
        // hold for argument 1.
        DataType castType = DefaultDataTypeCastProvider.INSTANCE.cast(this.arguments[0].getType(), this.arguments[1].getType());
        this.arguments[0] = RowExpressions.cast(this.arguments[0], castType);
        this.arguments[1] = RowExpressions.cast(this.arguments[1], castType);

        Preconditions.checkArgument(DataTypes.isNumber(this.arguments[2].getType()));
        Preconditions.checkArgument(this.arguments[2] instanceof ConstantExpression);
        Preconditions.checkArgument(this.arguments[3] instanceof ConstantExpression);

        Number step = (Number) ((ConstantExpression) this.arguments[2]).getValue();
        // longValue truncates, so 2.9 becomes 2 and 0.5 becomes 0, which then fails the zero
        // check.
        long interval = step.longValue();
        Preconditions.checkArgument(interval != 0, "interval cannot equal zero");
        // A unit constant that is not a String fails this cast.
        String unit = (String) ((ConstantExpression) this.arguments[3]).getValue();
        this.interval = interval;
        this.unit = Unit.of(unit);

        // The element type is the unwrapped start type, and the array itself is nullable.
        this.returnType = DataTypes.createNullable(DataTypes.createArray(this.arguments[0].getType().unwrap()));
        if (isErrable()) {
            this.returnType = HiDataTypes.createErrable(returnType);
        }
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler generator, CompilerContext compilerContext) {
        DataType type = this.arguments[0].getType();
        OutlierBytecodeBlock block = new OutlierBytecodeBlock(compilerContext, generator);


        // Only argument 0's type is tested, which is enough because both endpoints now share a
        // type.
        RowExpression left = type.isUserDefine() ? new ExtendDateToTimestamp(this.arguments[0]) : this.arguments[0];
        RowExpression right = type.isUserDefine() ? new ExtendDateToTimestamp(this.arguments[1]) : this.arguments[1];
        block.registerParameters(left, right)
                .returnType(this.returnType)
                .returnNullLoad(0).returnNullLoad(1)
                .push(interval)
                .append(ConstantBytecodeExpression.constant(compilerContext.getCallSiteBinder(), unit, Unit.class));


        // Date-time values produce a plain timestamp column, and extended types take the second
        // overload with the type pushed last.
        if (DataTypes.isDateTime(type)) {
            block.invokeStatic(getClass(), "makeSequence", DataColumn.class, long.class, long.class, long.class, Unit.class);
        } else {
            block.append(ConstantBytecodeExpression.constant(compilerContext.getCallSiteBinder(), type, ErrableExtendedDateType.class))
                    .invokeStatic(getClass(), "makeSequence", DataColumn.class, long.class, long.class, long.class, Unit.class, ErrableExtendedDateType.class);
        }
        return block.visitEnd();
    }

    @UsedByGeneratedCode
    public static DataColumn makeSequence(long start, long end, long step, Unit unit) {
        return new DateSequenceDataColumn(start, end, step, unit);
    }

    @UsedByGeneratedCode
    public static DataColumn makeSequence(long start, long end, long step, Unit unit, ErrableExtendedDateType type) {
        // The anonymous subclass reports the extended type, and getInt turns each stored timestamp
        // back into that type's int value.
        return new DateSequenceDataColumn(start, end, step, unit) {
            @Override
            public DataType getDataType() {
                return type;
            }

            @Override
            public int getInt(int row) {
                long ts = this.getLong(row);
                return type.castTimestampValue(ts);
            }

            // Generated entries are never null here, whatever the base column would report.
            @Override
            public boolean isNull(int row) {
                return false;
            }
        };
    }
}
