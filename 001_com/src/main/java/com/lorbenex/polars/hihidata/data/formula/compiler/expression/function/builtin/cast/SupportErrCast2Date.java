/*
 * Generates JVM bytecode that converts one argument of any supported type into a date-like long,
 * for the @cast2date, @cast2time and @cast2timestamp functions. getCastSupplier returns a type
 * visitor, and the inherited cast machinery uses it to pick a conversion snippet for the
 * argument's type. Nullable and error-capable types are unwrapped and visited again, so they reuse
 * the plain type's snippet. Numbers are widened to double and go through double2Date, strings go
 * through string2Date, and date or time values at most pass through truncDay. The two nested
 * subclasses change only getReturnType, and each target-dependent snippet checks
 * returnType.isDate() to choose between day truncation and keeping the full value.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.cast;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.tools.DateParserContext;
import com.lorbenex.polars.formula.tools.ConstantBytecodeExpression;
import com.lorbenex.polars.formula.utils.DateFunctionHelper;
import com.lorbenex.polars.hihidata.data.column.ErrorValueType;
import com.lorbenex.polars.hihidata.data.formula.compiler.DateUtils;
import com.lorbenex.polars.hihidata.data.formula.compiler.Utils;
import com.lorbenex.polars.hihidata.data.type.HiAbstractDataTypeVisitor;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.spi.data.SupportErrorDataType;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.ArrayDataType;
import com.lorbenex.polars.spi.data.type.BoolDataType;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypeVisitor;
import com.lorbenex.polars.spi.data.type.DataTypes;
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
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.InvokeInstruction;
import io.airlift.bytecode.instruction.JumpInstruction;
import io.airlift.bytecode.instruction.LabelNode;

import org.jetbrains.annotations.NotNull;

/**
 * 将数值、字符串及日期时间类型强制转换为日期类型
 */
@FunctionName("@cast2date")
public class SupportErrCast2Date extends AbstractCastFunction {

    /**
     * Takes the argument expressions as varargs and hands them to the inherited cast constructor;
     * the visitors below read only arguments[0].
     */
    public SupportErrCast2Date(RowExpression... rowExpressions) {
        super(rowExpressions);
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext compilerContext) {
        return super.generateCall(rowExpressionCompiler, compilerContext);
    }

    /**
     * 空字符串结果为null; 解析结果为-1时视为解析失败, 标记#VALUE!错误
     */
    public static BytecodeBlock string2Date(CompilerContext context, DataType returnType, LabelNode lb) {
        // Jump target for a failed parse; the caller's label lb is placed at the end of this
        // block, so the success, empty and failure paths all meet there with one long on the
        // stack.
        LabelNode failLb = new LabelNode();
        // Expects a UTF8String on the operand stack and leaves a long. The string is duplicated
        // because isEmpty consumes its copy; if it is empty, the original is popped, wasNull is
        // set, 0L is pushed and control jumps to lb. Otherwise a DateParserContext, created once
        // during generation and bound as a constant, is swapped under the string so it becomes the
        // receiver, and parse2Date (date results) or parse is called. DUP2 keeps the parsed long
        // while LCMP compares a copy with -1. A result of 1000 differs and jumps to lb unchanged,
        // while -1 falls to failLb, is replaced by 0L and records the #VALUE! code.
        return new BytecodeBlock().dup(UTF8String.class).append(
                new IfStatement()
                        .condition(InvokeInstruction.invokeVirtual(ParameterizedType.type(UTF8String.class), "isEmpty",
                                ParameterizedType.type(boolean.class)))
                        .ifTrue(
                                new BytecodeBlock()
                                        .pop(UTF8String.class)
                                        .append(context.getWasNull().set(BytecodeExpressions.constantBoolean(true)))
                                        .pushJavaDefault(long.class)
                                        .gotoLabel(lb))
                        .ifFalse(
                                new BytecodeBlock()
                                        .append(ConstantBytecodeExpression.constant(context.getCallSiteBinder(),
                                                new DateParserContext(), DateParserContext.class))
                                        .append(OpCode.SWAP)
                                        .invokeVirtual(DateParserContext.class,
                                                returnType.isDate() ? "parse2Date" : "parse",
                                                long.class,
                                                UTF8String.class)
                                        .append(OpCode.DUP2)
                                        .push(Long.valueOf(-1L))
                                        .append(OpCode.LCMP)
                                        .append(new JumpInstruction(OpCode.IFEQ, failLb))
                                        .gotoLabel(lb)
                                        .visitLabel(failLb)
                                        .append(OpCode.POP2)
                                        .pushJavaDefault(long.class)
                                        .append(context.getWasErr().set(BytecodeExpressions.constantBoolean(true)))
                                        .append(context.getErrorCode().set(BytecodeExpressions.constantInt(ErrorValueType.VALUE.getCode())))
                                        .visitLabel(lb)
                        ));
    }

    /**
     * Expects a double and leaves a long. The double is duplicated before each test because every
     * static check consumes one copy. A value that isTimeStamp accepts is cast with D2L as it is.
     * A value that isValidExcelDate accepts is converted by getJavaDate. Anything else is popped
     * and replaced by 0L, followed by numError(). In both accepted cases a date result then passes
     * through truncDay, while results whose returnType.isDate() is false keep the full value.
     */
    private BytecodeNode double2Date() {
        return new BytecodeBlock().dup(double.class).append(
                new IfStatement("判断是否是时间戳")
                        .condition(InvokeInstruction.invokeStatic(DateUtils.class, "isTimeStamp", boolean.class, double.class))
                        .ifTrue(
                                new BytecodeBlock()
                                        .append(OpCode.D2L)
                                        .append(returnType.isDate() ? InvokeInstruction.invokeStatic(DateFunctionHelper.class, "truncDay", long.class, long.class) : OpCode.NOP)
                        )
                        .ifFalse(
                                new BytecodeBlock().dup(double.class)
                                        .append(
                                                new IfStatement("判断是否是有效的Excel日期")
                                                        .condition(InvokeInstruction.invokeStatic(DateUtils.class, "isValidExcelDate", boolean.class, double.class))
                                                        .ifTrue(
                                                                new BytecodeBlock()
                                                                        .invokeStatic(DateUtils.class, "getJavaDate", long.class, double.class)
                                                                        .append(returnType.isDate() ? InvokeInstruction.invokeStatic(DateFunctionHelper.class, "truncDay", long.class, long.class) : OpCode.NOP)
                                                        )
                                                        .ifFalse(
                                                                new BytecodeBlock()
                                                                        .pop(double.class)
                                                                        .pushJavaDefault(long.class)
                                                                        .append(numError())
                                                        )

                                        )

                        )


        );
    }

    /**
     * Every visit method assumes the argument value of its type is already on the stack and leaves
     * one long. Only string2Date uses the LabelNode context, as the join point of its branches;
     * the unwrapping visits just pass it on.
     */
    @Override
    protected @NotNull DataTypeVisitor<BytecodeNode, LabelNode> getCastSupplier(CompilerContext compilerContext, RowExpressionCompiler compiler) {
        return new HiAbstractDataTypeVisitor<BytecodeNode, LabelNode>() {
            @Override
            public BytecodeNode visitInt(IntDataType dataType, LabelNode context) {
                // An int is widened with I2D so it follows the double rules; for example, 3
                // becomes 3.0 before double2Date tests it.
                return new BytecodeBlock().append(OpCode.I2D).append(double2Date());
            }

            @Override
            public BytecodeNode visitLong(LongDataType dataType, LabelNode context) {
                // Longs are widened to double so the same timestamp and Excel-date tests apply to
                // them.
                return new BytecodeBlock().append(OpCode.L2D).append(double2Date());
            }

            @Override
            public BytecodeNode visitFloat(FloatDataType dataType, LabelNode context) {
                return new BytecodeBlock().append(OpCode.F2D).append(double2Date());
            }

            @Override
            public BytecodeNode visitDouble(DoubleDataType dataType, LabelNode context) {
                return double2Date();
            }

            @Override
            public BytecodeNode visitNull(NullDataType dataType, LabelNode context) {
                // A null-typed argument is popped at the width of arguments[0]'s primitive type
                // and replaced by 0L; no error or null flag is set here.
                return new BytecodeBlock().pop(arguments[0].getPrimitiveType()).append(OpCode.LCONST_0);
            }

            @Override
            public BytecodeNode visitErrable(SupportErrorDataType dataType, LabelNode context) {
                // Error-capable types convert as their wrapped type; for example, an error-capable
                // string ends up in visitString.
                return dataType.unwrap().accept(this, context);
            }

            @Override
            public BytecodeNode visitString(StringDataType dataType, LabelNode context) {
                // Strings use the shared string2Date, which also flags empty input as null and
                // unparsable input as #VALUE!.
                return string2Date(compilerContext, returnType, context);
            }

            @Override
            public BytecodeNode visitTime(TimeDataType dataType, LabelNode context) {
                // A time value is already a long: a date result passes it through truncDay, and
                // other results leave it untouched through the empty snippet.
                return returnType.isDate() ? InvokeInstruction.invokeStatic(DateFunctionHelper.class, "truncDay", long.class, long.class)
                        : Utils.EMPTY_BYTE_CODE;
            }

            @Override
            public BytecodeNode visitTimestamp(TimestampDataType dataType, LabelNode context) {
                return returnType.isDate() ? InvokeInstruction.invokeStatic(DateFunctionHelper.class, "truncDay", long.class, long.class)
                        : Utils.EMPTY_BYTE_CODE;
            }

            @Override
            public BytecodeNode visitDate(DateDataType dataType, LabelNode context) {
                // A date long is left as it is for every target type, including time and timestamp
                // results.
                return Utils.EMPTY_BYTE_CODE;
            }

            @Override
            public BytecodeNode visitNullable(NullableDataType dataType, LabelNode context) {
                return dataType.unwrap().accept(this, context);
            }

            @Override
            public BytecodeNode visitBool(BoolDataType dataType, LabelNode context) {
                // Booleans reuse the int path, so the 0 or 1 on the stack becomes 0.0 or 1.0
                // before double2Date.
                return visitInt(DataTypes.INT, context);
            }

            @Override
            public BytecodeNode visitUserDefine(UserDefineType udfType, LabelNode context) {
                // A user-defined value is popped, 0L is pushed in its place, and valueError() is
                // appended to flag the error.
                return new BytecodeBlock()
                        .pop(arguments[0].getPrimitiveType())
                        .append(OpCode.LCONST_0)
                        .append(valueError());
            }

            @Override
            public BytecodeNode visitArray(ArrayDataType dataType, LabelNode context) {
                // Arrays are handled like user-defined values: popped, replaced by 0L, and flagged
                // with valueError().
                return new BytecodeBlock()
                        .pop(arguments[0].getPrimitiveType())
                        .append(OpCode.LCONST_0)
                        .append(valueError());
            }
        };
    }

    @Override
    protected @NotNull DataType getReturnType(RowExpression[] rowExpressions) {
        // The target given to adjustReturnType sets the result type, which the returnType.isDate()
        // checks in the snippets then see.
        return adjustReturnType(rowExpressions[0].getType(), HiDataTypes.DATE);
    }

    /**
     * Reuses every snippet of the date cast; only the target passed to adjustReturnType changes,
     * so the isDate() checks decide truncation for a TIME result.
     */
    @FunctionName("@cast2time")
    public static class SupportErrCast2Time extends SupportErrCast2Date {
        public SupportErrCast2Time(RowExpression... rowExpressions) {
            super(rowExpressions);
        }

        @Override
        protected @NotNull DataType getReturnType(RowExpression[] rowExpressions) {
            return adjustReturnType(rowExpressions[0].getType(), HiDataTypes.TIME);
        }
    }


    /**
     * Same snippets again, with TIMESTAMP as the target given to adjustReturnType.
     */
    @FunctionName("@cast2timestamp")
    public static class SupportErrCast2Timestamp extends SupportErrCast2Date {
        public SupportErrCast2Timestamp(RowExpression... rowExpressions) {
            super(rowExpressions);
        }

        @Override
        protected @NotNull DataType getReturnType(RowExpression[] rowExpressions) {
            return adjustReturnType(rowExpressions[0].getType(), HiDataTypes.TIMESTAMP);
        }
    }


}
