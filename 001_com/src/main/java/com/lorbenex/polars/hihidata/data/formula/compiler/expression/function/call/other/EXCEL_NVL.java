/*
 * Compiles the formula function "nvl", which returns the first argument that is not null. The
 * constructor unifies the argument types into one return type and casts every argument to it. The
 * generated code then evaluates the arguments left to right, stops at the first one whose was-null
 * flag is clear, and pushes the Java default of the return type when every argument is null.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.other;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.tools.PrimitiveTypeVisitorFactory;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.AbstractBuiltinFunction;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.TypeNotCompatibleException;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.instruction.LabelNode;

import java.util.Arrays;

@FunctionName(value = "nvl", isStatic = true)
public class EXCEL_NVL extends AbstractBuiltinFunction {

    public EXCEL_NVL(RowExpression... arguments) {
        super(arguments);
        // An empty argument list is rejected here, because at least one value is needed to derive
        // a type.
        Preconditions.checkArgument(arguments.length != 0, "函数参数个数不正确");
        try {
            // If every argument has the NULL type, as in nvl(null), the result becomes a nullable
            // string. If the types cannot be unified, a string type chosen by returnType is used
            // instead.
            returnType = DataTypes.autoCastType(Arrays.stream(arguments).map(RowExpression::getType).toArray(DataType[]::new));
            returnType = returnType.equals(DataTypes.NULL) ? DataTypes.NULLABLE_STRING : returnType;
        } catch (TypeNotCompatibleException e) {
            returnType = returnType(HiDataTypes.ERRABLE_NULLABLE_STRING, DataTypes.NULLABLE_STRING);
        }
        int size = arguments.length;
        for (int i = 0; i < size; i++) {
            // After these casts, every branch leaves the same primitive type on the stack, which
            // the shared end label requires.
            arguments[i] = RowExpressions.cast(arguments[i], returnType);
        }
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        LabelNode endLabel = new LabelNode("end");
        BytecodeBlock ret = new BytecodeBlock().setDescription("NVL function");
        int size = arguments.length;
        // A null value is popped and evaluation moves on to the next argument. A non-null value
        // stays on the stack and jumps to endLabel, so the later arguments are never evaluated.
        for (int i = 0; i < size; i++) {
            ret.append(rowExpressionCompiler.compile(arguments[i], context)).append(
                new IfStatement()
                    .condition(context.getWasNull())
                    .ifTrue(new BytecodeBlock().pop(arguments[i].getPrimitiveType()))
                    .ifFalse(new BytecodeBlock().gotoLabel(endLabel))
            );
        }
        // When every argument is null, the last argument has left the was-null flag set, so the
        // default pushed here is reported as null.
        ret.pushJavaDefault(returnType.accept(PrimitiveTypeVisitorFactory.getVisitor(), null)).
                visitLabel(endLabel);
        return ret;

    }
}
