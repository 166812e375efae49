/*
 * Turns a pending scalar null or error into a one-row string column that holds that null or error,
 * so a text function can return a column instead of leaving a flag set. The columns are built once
 * in the static initializer and emitted as call-site constants, so all generated code shares the
 * same instances. Each bytecode helper pops the pending value, pushes a wrapper, clears the flags
 * the wrapper replaces, and jumps to the caller's end label.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.text;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.tools.ConstantBytecodeExpression;
import com.lorbenex.polars.hihidata.data.column.DataColumnSupportErrorBuilder;
import com.lorbenex.polars.hihidata.data.column.ErrorValueType;
import com.lorbenex.polars.hihidata.data.formula.Variables;
import com.lorbenex.polars.spi.data.column.DataColumn;
import com.lorbenex.polars.spi.data.column.DataColumnBuilder;
import com.lorbenex.polars.spi.data.column.NullableDataColumnBuilder;
import com.lorbenex.polars.spi.data.column.VarLengthDataColumnBuilder;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.OpCode;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.LabelNode;

import java.util.Arrays;

public class ArrayFunctionUtils {
    /**
     * Indexed by ErrorValueType.getCode(), so static initialization needs every code to lie in 0
     * to values().length - 1.
     */
    private static final DataColumn[] errorWrapper = new DataColumn[ErrorValueType.values().length];
    private static final DataColumn nullWrapper;

    static {
        // This block runs after errorWrapper is allocated, because field initializers and static
        // blocks execute in textual order.
        Arrays.stream(ErrorValueType.values()).forEach(errorValueType -> errorWrapper[errorValueType.getCode()] = wrapErrorCode(errorValueType.getCode()));
        nullWrapper = wrapNull();
    }

    /**
     * 包装null值
     *
     * @param compilerContext 编译上下文
     * @param end             结束标签
     * @return 字节码块
     */
    public static BytecodeBlock wrapNull(CompilerContext compilerContext, LabelNode end) {
        // The pop drops the value the null-producing expression left on the stack. Clearing
        // wasNull lets the column itself count as a non-null result.
        return new BytecodeBlock()
                .setDescription("null -> [null]")
                .append(OpCode.POP)
                .append(ConstantBytecodeExpression.constant(compilerContext.getCallSiteBinder(), nullWrapper, DataColumn.class))
                .append(Variables.getWasNull(compilerContext).set(BytecodeExpressions.constantFalse()))
                .gotoLabel(end);
    }

    /**
     * 包装errorCode
     *
     * @param end     结束标签
     * @param context 编译上下文
     * @return 字节码块
     */
    public static BytecodeBlock wrapError(CompilerContext context, LabelNode end) {
        // The array constant and the current errorCode are pushed and the element load selects
        // that code's wrapper. errorCode is read before it is reset to 0, and wasErr and wasNull
        // are cleared so the column is not also treated as an error or null.
        return new BytecodeBlock()
                .setDescription("errcode -> [errcode]")
                .append(OpCode.POP)
                .append(ConstantBytecodeExpression.constant(context.getCallSiteBinder(), errorWrapper, DataColumn[].class))
                .append(Variables.getErrorCode(context))
                .getObjectArrayElement()
                .append(Variables.getWasErr(context).set(BytecodeExpressions.constantBoolean(false)))
                .append(Variables.getWasNull(context).set(BytecodeExpressions.constantBoolean(false)))
                .append(Variables.getErrorCode(context).set(BytecodeExpressions.constantInt(0)))
                .gotoLabel(end);
    }

    /**
     * 构建errorCode wrapper
     *
     * @param errorCode error code
     * @return error对应的wrapper
     */
    private static DataColumn wrapErrorCode(byte errorCode) {
        // Writes one error entry through the error-aware layer around a nullable string builder.
        DataColumnSupportErrorBuilder builder = new DataColumnSupportErrorBuilder(new NullableDataColumnBuilder(new VarLengthDataColumnBuilder(DataTypes.STRING, 1)), 1);
        builder.writeErr(errorCode);
        return builder.build();
    }

    /**
     * 构建null wrapper
     *
     * @return null对应的wrapper
     */
    private static DataColumn wrapNull() {
        // Same builder chain as wrapErrorCode without the error layer, holding one null entry.
        DataColumnBuilder builder = new NullableDataColumnBuilder(new VarLengthDataColumnBuilder(DataTypes.STRING, 1));
        builder.writeNull();
        return builder.build();
    }
}
