/*
 * Implements @temporaldelta, which shifts a date value by a constant amount of a chosen unit and
 * returns a value of the input's own type. The constructor reads the unit code and the amount from
 * two numeric constants. generateCall emits bytecode that loads the value and returns null on a
 * null input. It then calls a helper chosen by input type and unit, and turns that helper's
 * failure value into null. Date-time inputs go to static helpers on longs, while
 * ErrableExtendedDateType inputs go to that type's delta method.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.date;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.tools.ConstantBytecodeExpression;
import com.lorbenex.polars.formula.utils.DateFunctionHelper;
import com.lorbenex.polars.hihidata.data.formula.compiler.DateUtils;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.Function3Arg;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.tools.OutlierBytecodeBlock;
import com.lorbenex.polars.hihidata.data.type.ErrableExtendedDateType;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.instruction.JumpInstruction;
import io.airlift.bytecode.instruction.LabelNode;

import java.lang.reflect.Method;

@FunctionName("@temporaldelta")
public class TemporalDelta extends Function3Arg {
    /**
     * Unit code from the second argument; which codes are allowed depends on the input type and is
     * checked in generateCall.
     */
    private final int temporalField;
    private final int delta;

    private static final Method THE_DELTA_METHOD;
    static {
        try {
            // Looked up once at class load; if the method is missing, the class fails to
            // initialise.
            THE_DELTA_METHOD= ErrableExtendedDateType.class.getMethod("delta",int.class,int.class,int.class);
        } catch (NoSuchMethodException e) {
            throw  new RuntimeException(e);
        }
    }

    public TemporalDelta(RowExpression... rowExpressions) {
        super(rowExpressions);
        DataType temporalType = rowExpressions[0].getType();
        Preconditions.checkArgument(DataTypes.isDate(temporalType)||
                DataTypes.isTimestamp(temporalType)||
                temporalType instanceof ErrableExtendedDateType,
                "@temporaldelta does not support non-date input");

        Preconditions.checkArgument(rowExpressions[1] instanceof ConstantExpression&&rowExpressions[1].getType().isNumber());
        Preconditions.checkArgument(rowExpressions[2] instanceof ConstantExpression&&rowExpressions[2].getType().isNumber());
        // intValue truncates non-integral constants, so 1.7 becomes 1.
        temporalField = ((Number)((ConstantExpression)rowExpressions[1]).getValue()).intValue();
        delta = ((Number)((ConstantExpression)rowExpressions[2]).getValue()).intValue();
        // The shift keeps the input's type, so a date stays a date.
        returnType = temporalType;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler expressionCompiler, CompilerContext context) {
        initVariable(context);
        DataType type = arguments[0].getType();
        OutlierBytecodeBlock bytecode= new OutlierBytecodeBlock(context,expressionCompiler)
                .registerParameters(arguments[0]).returnType(returnType).loadArg0()
                .ifErrorHappen().defaultStrategy()
                .handleNull()
                .ifWasNull().returnNullStrategy(arguments[0]);

        if (DataTypes.isDateTime(type)){

            // Codes 3 to 5 pass this check but reach the default branch below and fail while
            // generating code.
            Preconditions.checkArgument(temporalField>=0&&temporalField<=5);

            // 0: year, 1: month, 2: day
            switch (temporalField){
                case 0:
                    bytecode.push(delta);
                    bytecode.invokeStatic(DateUtils.class,"yearDeltaNoFixing", long.class,long.class,int.class);
                    break;
                case 1:
                    bytecode.push(delta);
                    bytecode.invokeStatic(DateUtils.class,"monthDeltaNoFixing",long.class,long.class,int.class);
                    break;
                case 2:
                    // dayDelta takes its amount as a long, unlike the two year and month helpers,
                    // which take an int.
                    bytecode.push((long)delta);
                    bytecode.invokeStatic(DateFunctionHelper.class,"dayDelta",long.class,long.class,long.class);
                    break;
                default:
                    throw new UnsupportedOperationException("impl hour minute second");
            }

            LabelNode bad = new LabelNode();
            // DUP2 keeps the long result while LCMP compares the copy with -1. If they are equal,
            // IFEQ goes on to mark the result null; otherwise the code jumps to the end.
            bytecode
                    .append(OpCode.DUP2)
                    .push(-1L)
                    .append(OpCode.LCMP)
                    .append(new JumpInstruction(OpCode.IFEQ,bad))
                    .gotoEnd()
                    .visitLabel(bad)
                    .append(setWasNull(true));
        }else {
            ErrableExtendedDateType extendedDateType = (ErrableExtendedDateType)type;
            Preconditions.checkArgument(temporalField>=0&&temporalField<= 1);
            LabelNode bad=new LabelNode();
            // The constant type object is pushed and swapped under the loaded value so that it
            // becomes the receiver, and value, unit and amount become delta's three int arguments.
            // A negative result is kept on the stack and marked null.
            bytecode
                    .append(ConstantBytecodeExpression.constant(context.getCallSiteBinder(),extendedDateType,ErrableExtendedDateType.class))
                    .swap()
                    .push(temporalField)
                    .push(delta)
                    .invokeVirtual(THE_DELTA_METHOD)
                    .dup()
                    .append(new JumpInstruction(OpCode.IFLT,bad))
                    .gotoEnd()
                    .visitLabel(bad)
                    .append(setWasNull(true));
        }

        bytecode.visitEnd();
        return bytecode;
    }

}
