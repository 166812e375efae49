/*
 * Compiles a two-argument error fallback. The first argument's value is kept unless it raised an
 * error, and in that case the second argument is evaluated instead. init derives one result type
 * for both arguments and casts them to it. generateCall emits the first argument and then a branch
 * on the error flag.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.logical;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.Function2Arg;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.spi.data.TypeNotCompatibleException;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.instruction.LabelNode;

@FunctionName("iferror")
public class EXCEL_IFERROR extends Function2Arg {

    public EXCEL_IFERROR(RowExpression... arguments) {
        super(arguments);
        this.init();
    }

    public void init() {
        try {
            DataType type = arguments[0].getType();
            // The errable wrapper is stripped from a non-user-defined first type before unifying,
            // because errors from it are handled here. The second type is used as is.
            type = type.isErrable() && !type.isUserDefine() ? type.getInnerDataType() : type;
            returnType = DataTypes.autoCastType(type, arguments[1].getType());
        } catch (TypeNotCompatibleException ignore) {
            // Incompatible types fall back to an errable nullable string.
            returnType = HiDataTypes.ERRABLE_NULLABLE_STRING;
        }

        // The same cast on both keeps the stack type at endLabel identical, whether the first
        // value or the fallback ends up there.
        arguments[0] = RowExpressions.cast(arguments[0], returnType);
        arguments[1] = RowExpressions.cast(arguments[1], returnType);
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext compilerContext) {
        initVariable(compilerContext);
        BytecodeNode fisrt = rowExpressionCompiler.compile(arguments[0], compilerContext);
        // The fallback's code is placed only inside the error branch, so it runs only when the
        // first argument fails.
        BytecodeNode second = rowExpressionCompiler.compile(arguments[1], compilerContext);

        LabelNode endLabel = new LabelNode();
        // On error, both flags are cleared before the fallback runs, so the result's flags come
        // only from the second argument. A null first value without an error passes through with
        // its null flag still set.
        return new BytecodeBlock()
                .append(fisrt)
                .append(new IfStatement()
                        .condition(this.wasErr)
                        .ifTrue(new BytecodeBlock()
                                .append(this.setWasError(false))
                                .append(this.setWasNull(false))
                                .pop(arguments[0].getPrimitiveType())
                                .append(second)
                                .gotoLabel(endLabel)))
                .visitLabel(endLabel);


    }

}
