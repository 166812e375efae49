/*
 * Generates bytecode that converts one argument into a double for @cast2double. getCastSupplier
 * returns a type visitor whose methods each expect the argument on the operand stack and leave one
 * double. Nullable and error-capable types are unwrapped and visited again. Numbers are widened
 * with JVM conversion opcodes, strings go through the inherited string2BoxedDouble, and date-like
 * longs become day counts through DateUtils.getExcelDate.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.cast;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.tools.FunctionUtils;
import com.lorbenex.polars.hihidata.data.formula.compiler.DateUtils;
import com.lorbenex.polars.hihidata.data.formula.compiler.Utils;
import com.lorbenex.polars.hihidata.data.type.HiAbstractDataTypeVisitor;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.spi.data.SupportErrorDataType;
import com.lorbenex.polars.spi.data.type.ArrayDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.DataType;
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
import com.lorbenex.polars.spi.data.type.UserDefineType;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.instruction.InvokeInstruction;
import io.airlift.bytecode.instruction.LabelNode;

import org.jetbrains.annotations.NotNull;

@FunctionName("@cast2double")
public class SupportErrCast2Double extends AbstractCastFunction {

    public SupportErrCast2Double(RowExpression... rowExpressions) {
        super(rowExpressions);
    }


    /**
     * Consumes a long and leaves the double from getExcelDate; it returns an open block so callers
     * can append further steps, as time2Double does.
     */
    public static BytecodeBlock date2Double() {
        return new BytecodeBlock().setDescription("计算1900日期系统中经过的天数")
                .invokeStatic(DateUtils.class, "getExcelDate", double.class, long.class);
    }

    /**
     * Keeps only the fractional part of the day count. DUP2 copies x, D2L and L2D turn the copy
     * into its whole part truncated toward zero, and DSUB leaves x minus that whole part. For x =
     * 45000.75 the result is 0.75; for x = -1.25 the whole part is -1 and the result is -0.25.
     */
    public static BytecodeBlock time2Double() {
        return date2Double()
                .append(OpCode.DUP2)
                .append(OpCode.D2L)
                .append(OpCode.L2D)
                .append(OpCode.DSUB);

    }

    /**
     * Prints the argument alone when it already has the result type; otherwise formatUnary wraps
     * it with a (double) prefix.
     */
    @Override
    public String toStringDeprecated() {
        if (arguments[0].getType().equals(getType())) {
            return arguments[0].toString();
        } else {
            return FunctionUtils.formatUnary("(double)", arguments[0]);
        }
    }

    @Override
    protected @NotNull DataTypeVisitor<BytecodeNode, LabelNode> getCastSupplier(CompilerContext compilerContext, RowExpressionCompiler compiler) {
        return new HiAbstractDataTypeVisitor<BytecodeNode, LabelNode>() {

            @Override
            public BytecodeNode visitBool(BoolDataType boolType, LabelNode context) {
                // The empty condition block tests the boolean already on the stack, so true yields
                // 1.0 and false yields 0.0.
                return new BytecodeBlock().append(
                        new IfStatement().condition(new BytecodeBlock())
                                .ifTrue(OpCode.DCONST_1)
                                .ifFalse(OpCode.DCONST_0)
                );
            }

            @Override
            public BytecodeNode visitInt(IntDataType intType, LabelNode context) {
                return OpCode.I2D;
            }

            @Override
            public BytecodeNode visitLong(LongDataType longType, LabelNode context) {
                return OpCode.L2D;
            }

            @Override
            public BytecodeNode visitFloat(FloatDataType floatType, LabelNode context) {
                return OpCode.F2D;
            }

            @Override
            public BytecodeNode visitDouble(DoubleDataType doubleType, LabelNode context) {
                return Utils.EMPTY_BYTE_CODE;
            }

            @Override
            public BytecodeNode visitString(StringDataType stringType, LabelNode context) {
                // string2BoxedDouble leaves a boxed number reference, and doubleValue unboxes it
                // into the double this visitor must return.
                return string2BoxedDouble(context, compilerContext.getCallSiteBinder()).append(InvokeInstruction.invokeVirtual(Number.class, "doubleValue", double.class));
            }

            @Override
            public BytecodeNode visitTime(TimeDataType timeType, LabelNode context) {
                // Time values keep only the fraction of a day that time2Double derives.
                return time2Double();
            }

            @Override
            public BytecodeNode visitTimestamp(TimestampDataType timestampType, LabelNode context) {
                // Timestamps and dates keep the whole getExcelDate result, unlike time values.
                return date2Double();
            }

            @Override
            public BytecodeNode visitDate(DateDataType dateType, LabelNode context) {
                return date2Double();
            }

            @Override
            public BytecodeNode visitNullable(NullableDataType dataType, LabelNode context) {
                return dataType.unwrap().accept(this, context);
            }

            @Override
            public BytecodeNode visitNull(NullDataType dataType, LabelNode context) {
                // A null-typed argument is popped at its primitive width and becomes 0.0, with no
                // error flagged.
                return new BytecodeBlock().pop(arguments[0].getPrimitiveType()).append(OpCode.DCONST_0);
            }

            @Override
            public BytecodeNode visitErrable(SupportErrorDataType dataType, LabelNode context) {
                return dataType.unwrap().accept(this, context);
            }

            @Override
            public BytecodeNode visitUserDefine(UserDefineType udfType, LabelNode context) {
                // User-defined values, like arrays below, are popped and become 0.0, with
                // valueError() flagging the failure.
                return new BytecodeBlock()
                        .pop(arguments[0].getPrimitiveType())
                        .append(OpCode.DCONST_0)
                        .append(valueError());
            }

            @Override
            public BytecodeNode visitArray(ArrayDataType dataType, LabelNode context) {
                return new BytecodeBlock()
                        .pop(arguments[0].getPrimitiveType())
                        .append(OpCode.DCONST_0)
                        .append(valueError());
            }


        };
    }

    @Override
    protected @NotNull DataType getReturnType(RowExpression[] rowExpressions) {
        // Passes DOUBLE as the target, together with the argument type, to adjustReturnType.
        return adjustReturnType(rowExpressions[0].getType(), HiDataTypes.DOUBLE);
    }
}
