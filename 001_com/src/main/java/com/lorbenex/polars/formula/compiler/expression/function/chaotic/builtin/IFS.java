/*
 * Compiles a chain of condition and value pairs, with an optional trailing default, into branching
 * bytecode. The constructor checks the argument count and casts every condition to bool. It casts
 * every value, the default included, to one shared nullable result type. generateCall then emits
 * one test-and-jump per pair, and each pair jumps to a common end label once its value is chosen.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin;

import com.lorbenex.polars.formula.FormulaProperties;
import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.tools.PrimitiveTypeVisitorFactory;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.TypeNotCompatibleException;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;
import io.airlift.bytecode.instruction.LabelNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ifs(a1, b1, a2, b2, a3...) = if(a1, b1, if(a2, b2, a3))
 * 求值时，不需要对所有参数求值，先对 a1 求值，如果是 true 就对 b1 求值，否则继续对 a2 求值...
 */
@FunctionName(value = "@ifs", isStatic = true)
public class IFS extends BuiltinFunction {

    public IFS(RowExpression... arguments) {
        super(arguments);
        Preconditions.checkArgument(arguments.length >= 2, "parameter's number is wrong: " + arguments.length);
        // Argument lists above the configured limit are rejected. The message lists at most the
        // first 100 arguments, and the substring drops the trailing comma and space.
        if (arguments.length > FormulaProperties.POLARS_IFS_PARA_LIMIT) {
            StringBuilder builder = new StringBuilder();
            Arrays.stream(arguments).limit(100).forEach(arg -> builder.append(arg.toString()).append(", "));
            if (arguments.length > 100) {
                builder.append("..., ");
            }
            throw new IllegalArgumentException(
                    "IFS函数参数数量" + arguments.length + "个数过多，有爆栈隐患" +
                            "\n" + "参数列表:[" + builder.substring(0, builder.length() - 2) + "]"
            );
        }
        List<DataType> resTypes = new ArrayList<>(arguments.length / 2 + 1);
        for (int i = 0; i < arguments.length; i++) {
            // Even indices are conditions, except the last index of an odd-length list, which is
            // the default; for ifs(c1, v1, c2, v2, d) indices 0 and 2 are conditions and 1, 3, 4
            // are results.
            if (i % 2 == 0 && i != arguments.length - 1) {
                if (!DataTypes.isBool(arguments[i].getType())) {
                    arguments[i] = RowExpressions.castBool(arguments[i]);
                }
                Preconditions.checkArgument(DataTypes.isBool(arguments[i].getType()));
            } else {
                resTypes.add(arguments[i].getType());
            }
        }
        // The return type is always nullable because an even-length call with no true condition
        // yields null; result types with no common type fall back to nullable string.
        try {
            returnType = DataTypes.createNullable(DataTypes.autoCastType(resTypes.toArray(new DataType[0])));
        } catch (TypeNotCompatibleException e) {
            returnType = DataTypes.NULLABLE_STRING;
        }
        // 统一转为返回类型
        for (int i = 0; i < arguments.length; i++) {
            if (i % 2 != 0 || i == arguments.length - 1) {
                arguments[i] = RowExpressions.cast(arguments[i], returnType);
            }
        }
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeBlock ret = new BytecodeBlock().setDescription("IFS function");
        LabelNode endLabel = new LabelNode("end");
        // For five arguments remain is 1 and size is 4, so pairs (0,1) and (2,3) are emitted and
        // argument 4 becomes the default.
        int remain = arguments.length % 2;
        int size = arguments.length - remain; // 偶数：size = arguments.length; 奇数：size = arguments.length - 1
        for (int i = 0; i < size; i += 2) {
            LabelNode labelNode = new LabelNode();
            // A null condition is replaced by false so it falls through to the next pair. A true
            // condition evaluates only its own value and jumps to the end, and that value's
            // wasNull becomes the result's.
            ret.append(rowExpressionCompiler.compile(arguments[i], context))
                    .append(new IfStatement().condition(context.getWasNull()).ifTrue(new BytecodeBlock().pop(boolean.class).push(false)))
                    .ifFalseGoto(labelNode)
                    .append(rowExpressionCompiler.compile(arguments[i + 1], context))
                    .gotoLabel(endLabel)
                    .visitLabel(labelNode);
        }

        if (remain == 1) {
            ret.append(rowExpressionCompiler.compile(arguments[arguments.length - 1], context));
        } else {
            // With no default, falling past every pair sets wasNull and pushes the Java default
            // for the return type, so the stack matches the other paths at endLabel.
            ret.append(context.getWasNull().set(BytecodeExpressions.constantTrue()))
                    .pushJavaDefault(returnType.accept(PrimitiveTypeVisitorFactory.getVisitor(), null));
        }

        ret.visitLabel(endLabel);
        return ret;
    }
}
