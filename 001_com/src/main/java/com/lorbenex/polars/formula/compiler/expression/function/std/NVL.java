/*
 * Implements NVL, whose result is the first argument that is not null. The argument types are
 * merged into one return type and each argument is cast to it. The generated bytecode then
 * evaluates the arguments in order and stops at the first non-null one.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.tools.PrimitiveTypeVisitorFactory;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.TypeNotCompatibleException;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.instruction.LabelNode;

import java.util.Arrays;

@StandardFunction(StdFunction.NVL)
public class NVL extends CallFunction {
    public NVL(RowExpression... arguments) {
        super(arguments);
        int size = arguments.length;
        for (int i = 0; i < size; i++) {
            // Replaces each argument in the passed array with a cast to returnType that keeps the
            // argument's nullability, so every branch in generateCall handles one primitive type.
            arguments[i] = StdFunctionUtils.castTypeWithSameAttribute(arguments[i], returnType);
        }
    }

    @Override
    protected void checkArgSize(RowExpression... arguments) {
        // Any count of one or more passes; zero arguments fail.
        Preconditions.checkArgument(arguments.length != 0, wrongArgSizeMessage(arguments.length, new int[]{-1}));
    }

    @Override
    protected void defineReturnType(RowExpression... arguments) {
        DataType result;
        try {
            result = DataTypes.autoCastType(Arrays.stream(arguments).map(RowExpression::getType).toArray(DataType[]::new));
            // If the arguments are only untyped nulls, or their types cannot be merged by
            // autoCastType, the return type falls back to STRING.
            result = result.equals(DataTypes.NULL) ? DataTypes.STRING : result;
        } catch (TypeNotCompatibleException e) {
            result = DataTypes.STRING;
        }
        this.returnType = result;
    }


    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        LabelNode endLabel = new LabelNode("end");
        BytecodeBlock ret = new BytecodeBlock().setDescription("NVL function");
        for (RowExpression argument : arguments) {
            // If wasNull is set, the value is popped and the next argument is tried; otherwise it
            // stays on the stack and control jumps to endLabel. For NVL(a, b, 5) with a null and b
            // set, b is returned and 5 is never evaluated.
            ret.append(rowExpressionCompiler.compile(argument, context))
                    .append(new IfStatement()
                            .condition(context.getWasNull())
                            .ifTrue(new BytecodeBlock().pop(argument.getPrimitiveType()))
                            .ifFalse(new BytecodeBlock().gotoLabel(endLabel)));
        }
        // Reached only when every argument was null; it pushes the return type's Java default so
        // the stack at endLabel matches the non-null paths.
        ret.pushJavaDefault(returnType.accept(PrimitiveTypeVisitorFactory.getVisitor(), null))
                .visitLabel(endLabel);
        return ret;
    }

}
