/*
 * Compiles a shift of a date-time or composite date value by a whole number of units into
 * bytecode. The constructor validates the arguments, casts the amount to int and turns the
 * optional constant unit into temporalField, where -1 marks a unit the input type does not have.
 * In that case the return type also becomes the error-capable form of the input type. generateCall
 * then emits one of three things: a constant VALUE error, a static DateFunctionHelper call for
 * date-time inputs, or a deltaWithFixing call on the composite type instance.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.date;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.tools.ConstantBytecodeExpression;
import com.lorbenex.polars.formula.utils.DateFunctionHelper;
import com.lorbenex.polars.hihidata.data.column.ErrorValueType;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.Function2or3Arg;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.tools.OutlierBytecodeBlock;
import com.lorbenex.polars.hihidata.data.type.ErrableExtendedDateType;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.hihidata.data.type.MonthDayType;
import com.lorbenex.polars.hihidata.data.type.YearMonthType;
import com.lorbenex.polars.hihidata.data.type.YearPeriodType;
import com.lorbenex.polars.hihidata.data.type.YearSeasonType;
import com.lorbenex.polars.hihidata.data.type.YearWeekType;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;

import java.lang.reflect.Method;

@FunctionName("combinedelta")
public class COMBINE_DELTA extends Function2or3Arg {

    // date时间类型的时间偏移，0：年，1：月，2：日，3：小时，4：分钟，5：秒
    private final int temporalField;

    /**
     * Looked up once when the class loads; if the method cannot be found, class initialization
     * fails with the NoSuchMethodException wrapped in a RuntimeException.
     */
    private static final Method THE_DELTA_METHOD;

    static {
        try {
            THE_DELTA_METHOD = ErrableExtendedDateType.class.getMethod("deltaWithFixing",
                    int.class, int.class, int.class);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
    }

    public COMBINE_DELTA(RowExpression... arguments) {
        super(arguments);
        DataType type = arguments[0].getType();
        Preconditions.checkArgument(DataTypes.isDateTime(type) ||
                type instanceof ErrableExtendedDateType, "combinedelta does not support non-date input");
        // Month-day inputs are rejected outright here instead of being mapped to a VALUE error.
        Preconditions.checkArgument(!(type instanceof MonthDayType), "combinedelta does not support month-day");
        Preconditions.checkArgument(arguments[1].getType().isNumber());
        int temporalField;
        if (arguments.length == 2) {
            // Without a unit, date-time inputs use field 2 (days) and composite inputs use field
            // 1; for example, combinedelta(yearMonthValue, 3) gets field 1.
            temporalField = DataTypes.isDateTime(type) ? 2 : 1;
        } else {
            Preconditions.checkArgument(arguments[2] instanceof ConstantExpression && arguments[2].getType().isString());
            String unit = ((ConstantExpression) arguments[2]).getValue().toString();
            temporalField = getTemporalField(unit, type);
        }
        // The amount is cast to int so that both generated paths can load it as an int argument.
        this.arguments[1] = RowExpressions.castInt(arguments[1]);
        this.temporalField = temporalField;
        // Example: a YearWeekType input with unit "Q" gets -1, so the return type becomes the
        // errable form of YearWeekType and only the error constant is generated.
        this.returnType = temporalField < 0 ? HiDataTypes.createErrable(type) : type;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext compilerContext) {
        // For -1, only the constant VALUE error is compiled; neither argument's bytecode is
        // emitted.
        if (temporalField < 0) {
            return rowExpressionCompiler.compile(new ConstantExpression(ErrorValueType.VALUE, returnType), compilerContext);
        }
        initVariable(compilerContext);
        OutlierBytecodeBlock bytecode = new OutlierBytecodeBlock(compilerContext, rowExpressionCompiler)
                .returnType(returnType)
                .registerParameters(arguments[0], arguments[1])
                .returnNullLoad(0);
        DataType type = arguments[0].getType();
        if (DataTypes.isDateTime(type)) {
            Preconditions.checkArgument(temporalField <= 5);
            // The helpers take the date-time value as a long followed by the amount, so the two
            // registered parameters are loaded in that order.
            bytecode.defaultLoad(1, 2);
            switch (temporalField) {
                case 0:
                    bytecode.invokeStatic(DateFunctionHelper.class, "yearDelta",
                            long.class, long.class, int.class);
                    break;
                case 1:
                    bytecode.invokeStatic(DateFunctionHelper.class, "monthDelta",
                            long.class, long.class, int.class);
                    break;
                case 2:
                    // dayDelta takes the amount as a long, so the int on top of the stack is
                    // widened with I2L first.
                    bytecode.append(OpCode.I2L);
                    bytecode.invokeStatic(DateFunctionHelper.class, "dayDelta",
                            long.class, long.class, long.class);
                    break;
                // case 3~5 TODO
                default:
                    throw new UnsupportedOperationException("impl hour minute second");
            }
        } else {
            // Only field 0 or 1 can reach this branch, because getTemporalField returns 2 only for
            // date-time types.
            ErrableExtendedDateType extendedDateType = (ErrableExtendedDateType) type;
            Preconditions.checkArgument(temporalField <= 1);
            // Stack trace: value, amount; pushing the type instance T gives value, amount, T;
            // DUP_X2 gives T, value, amount, T; POP gives T, value, amount. Pushing the field and
            // swapping gives T, value, field, amount, so deltaWithFixing(value, field, amount)
            // runs on T. This form of DUP_X2 needs value and amount to be single-slot ints, as the
            // method's int parameters require.
            bytecode.defaultLoad(1, 2)
                    .append(ConstantBytecodeExpression.constant(
                            compilerContext.getCallSiteBinder(), extendedDateType, ErrableExtendedDateType.class))
                    .append(OpCode.DUP_X2)
                    .append(OpCode.POP)
                    .push(temporalField)
                    .swap()
                    .invokeVirtual(THE_DELTA_METHOD);
        }
        return bytecode.visitEnd();
    }

    /**
     * "Y" maps to 0 for any type. "M" maps to 1 for date-time and YearMonth inputs, and "D" maps
     * to 2 only for date-time. Q, W and P map to 1 only for their own composite type. Every other
     * pairing gives -1, and an unknown unit throws while the function is being constructed.
     */
    private static int getTemporalField(String unit, DataType type) {
        switch (unit.toUpperCase()) {
            case "Y":
                return 0;
            case "M":
                if (!DataTypes.isDateTime(type) && !(type instanceof YearMonthType)) {
                    return -1;
                }
                return 1;
            case "D":
                if (DataTypes.isDateTime(type)) {
                    return 2;
                } else {
                    return -1;
                }
            case "Q":
                if (type instanceof YearSeasonType) {
                    return 1;
                } else {
                    return -1;
                }
            case "W":
                if (type instanceof YearWeekType) {
                    return 1;
                } else {
                    return -1;
                }
            case "P":
                if (type instanceof YearPeriodType) {
                    return 1;
                } else {
                    return -1;
                }
            default:
                throw new UnsupportedOperationException("unsupported unit " + unit);
        }
    }
}
