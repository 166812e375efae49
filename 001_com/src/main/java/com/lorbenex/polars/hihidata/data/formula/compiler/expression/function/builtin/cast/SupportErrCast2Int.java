/*
 * Generates bytecode that converts one argument into an int for @cast2int. getCastSupplier returns
 * a type visitor whose methods each expect the argument on the operand stack and leave one int.
 * Nullable and error-capable types are converted as their wrapped type. Numeric types narrow with
 * JVM opcodes, and strings pass through the inherited string2BoxedDouble and then intValue. Dates
 * and timestamps become truncated getExcelDate day counts, time values and null arguments become
 * 0, and user-defined or array values become 0 followed by valueError().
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
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.instruction.InvokeInstruction;
import io.airlift.bytecode.instruction.LabelNode;

import org.jetbrains.annotations.NotNull;

@FunctionName("@cast2int")
public class SupportErrCast2Int extends AbstractCastFunction {
    /**
     * Unlike the date and double casts, this constructor takes exactly one argument expression.
     */
    public SupportErrCast2Int(RowExpression argument) {
        super(argument);
    }

    @Override
    protected @NotNull DataType getReturnType(RowExpression[] rowExpressions) {
        return adjustReturnType(rowExpressions[0].getType(), HiDataTypes.INT);
    }

    @Override
    protected @NotNull DataTypeVisitor<BytecodeNode, LabelNode> getCastSupplier(CompilerContext compilerContext, RowExpressionCompiler compiler) {
        return new HiAbstractDataTypeVisitor<BytecodeNode, LabelNode>() {
            @Override
            public BytecodeNode visitBool(BoolDataType boolType, LabelNode context) {
                // The empty condition uses the boolean already on the stack, so true gives 1 and
                // false gives 0.
                return new BytecodeBlock().append(
                        new IfStatement().condition(new BytecodeBlock())
                                .ifTrue(OpCode.ICONST_1)
                                .ifFalse(OpCode.ICONST_0)
                );
            }

            @Override
            public BytecodeNode visitInt(IntDataType intType, LabelNode context) {
                return Utils.EMPTY_BYTE_CODE;
            }

            @Override
            public BytecodeNode visitLong(LongDataType longType, LabelNode context) {
                // L2I keeps the low 32 bits of the long, so 4294967297L becomes 1.
                return OpCode.L2I;
            }

            @Override
            public BytecodeNode visitFloat(FloatDataType floatType, LabelNode context) {
                // F2I and D2I (below) truncate toward zero, map NaN to 0 and clamp to the int
                // range: 2.9 gives 2, -2.9 gives -2 and 1e10 gives Integer.MAX_VALUE.
                return OpCode.F2I;
            }

            @Override
            public BytecodeNode visitDouble(DoubleDataType doubleType, LabelNode context) {
                return OpCode.D2I;
            }

            @Override
            public BytecodeNode visitString(StringDataType stringType, LabelNode context) {
                // The boxed number left by string2BoxedDouble is narrowed with Number.intValue.
                return string2BoxedDouble(context, compilerContext.getCallSiteBinder()).append(InvokeInstruction.invokeVirtual(Number.class, "intValue", int.class));
            }

            @Override
            public BytecodeNode visitTime(TimeDataType timeType, LabelNode context) {
                // A time value is a long, so POP2 removes both of its stack slots before the
                // constant 0 is pushed.
                return new BytecodeBlock()
                        .append(OpCode.POP2)
                        .append(OpCode.ICONST_0);
            }

            @Override
            public BytecodeNode visitTimestamp(TimestampDataType timestampType, LabelNode context) {
                // getExcelDate turns the long into a day count and D2I truncates it; a day count
                // of 45000.75 gives 45000.
                return new BytecodeBlock()
                        .invokeStatic(DateUtils.class, "getExcelDate", double.class, long.class)
                        .append(OpCode.D2I);
            }

            @Override
            public BytecodeNode visitDate(DateDataType dateType, LabelNode context) {
                // Dates reuse the timestamp snippet; visitTimestamp ignores its type argument, so
                // DataTypes.TIMESTAMP only fills the parameter.
                return visitTimestamp(DataTypes.TIMESTAMP, context);
            }

            @Override
            public BytecodeNode visitNullable(NullableDataType nullableType, LabelNode context) {
                return nullableType.unwrap().accept(this, context);
            }

            @Override
            public BytecodeNode visitNull(NullDataType nullDataType, LabelNode context) {
                // A null-typed argument is popped at its primitive width and replaced by 0, with
                // no error flagged.
                return new BytecodeBlock().pop(arguments[0].getPrimitiveType()).push(0);
            }

            @Override
            public BytecodeNode visitErrable(SupportErrorDataType errorDataType, LabelNode context) {
                return errorDataType.unwrap().accept(this, context);
            }

            @Override
            public BytecodeNode visitUserDefine(UserDefineType udfType, LabelNode context) {
                // User-defined values, like arrays below, are popped, replaced by 0, and flagged
                // with valueError().
                return new BytecodeBlock()
                        .pop(arguments[0].getPrimitiveType())
                        .append(OpCode.ICONST_0)
                        .append(valueError());
            }

            @Override
            public BytecodeNode visitArray(ArrayDataType dataType, LabelNode context) {
                return new BytecodeBlock()
                        .pop(arguments[0].getPrimitiveType())
                        .append(OpCode.ICONST_0)
                        .append(valueError());
            }

        };
    }

    @Override
    public String toStringDeprecated() {
        // Prints the argument alone when its type already equals the result type; otherwise
        // formatUnary prefixes it with (Int).
        if (arguments[0].getType().equals(getType())) {
            return arguments[0].toString();
        } else {
            return FunctionUtils.formatUnary("(Int)", arguments[0]);
        }
    }
}
