/*
 * Compiles the IFS formula call, a case-when chain of condition and value pairs with an optional
 * trailing default when the argument count is odd. The constructor checks the count against a
 * minimum of two and a configured upper limit, checks every condition position for Bool, derives a
 * nullable common result type from the value and default positions, and casts those positions to
 * it. The emitted code tests conditions in order and evaluates only the value of the first true
 * one. With no match, it evaluates the default, or yields null when there is none.
 */
package com.lorbenex.polars.formula.compiler.expression.function.std.logic;

import com.lorbenex.polars.formula.FormulaProperties;
import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StandardFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.StdFunctionUtils;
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
 * 参数个数如果是单数,则是 Bool值1, 样本值1, bool值2, 样本值2以此类推，以及default值
 * 参数个数如果是双数,则是 Bool值1, 样本值1, bool值2, 样本值2以此类推
 * case when , 队列顺序执行, 直至为true,
 */
@StandardFunction(StdFunction.IFS)
public class IFS extends CallFunction {

    public IFS(RowExpression... arguments) {
        super(arguments);
        Preconditions.checkArgument(arguments.length >= 2, "parameter's number is wrong: " + arguments.length);
        // Above the limit, the message lists at most the first 100 arguments followed by "...",
        // and the final substring drops the trailing ", ".
        if (arguments.length > FormulaProperties.POLARS_IFS_PARA_LIMIT) {
            StringBuilder builder = new StringBuilder();
            Arrays.stream(arguments).limit(100L).forEach(arg -> builder.append(arg.toString()).append(", "));
            builder.append("..., ");
            throw new IllegalArgumentException("IFS arguments count is " + arguments.length + ", it's too many, may be overflow stack\n" +
                    "The list of parameters:[" + builder.substring(0, builder.length() - 2) + "]");
        }

        List<DataType> resTypes = new ArrayList<>(arguments.length / 2 + 1);
        for (int i = 0; i < arguments.length; i++) {
            // Even indices are conditions, except the last index of an odd-length list, which is
            // the default. With 5 arguments, indices 0 and 2 are conditions and 1, 3 and 4 feed
            // resTypes.
            if (i % 2 == 0 && i != arguments.length - 1) {
                Preconditions.checkArgument(DataTypes.isBool(arguments[i].getType()),
                        "The odd parameter of ifS formula must be bool type");
            } else {
                resTypes.add(arguments[i].getType());
            }
        }
        // createNullable makes the result nullable because a chain without a default can yield
        // null. If the result types share no common type, every result position is cast to a
        // nullable string instead.
        try {
            returnType = DataTypes.createNullable(DataTypes.autoCastType(resTypes.toArray(new DataType[0])));
        } catch (TypeNotCompatibleException e) {
            returnType = DataTypes.NULLABLE_STRING;
        }

        // 判断并将所有分支cast成同一种类型
        for (int i = 0; i < arguments.length; i++) {
            // Selects the same value and default positions that fed resTypes, so every one of them
            // produces returnType.
            if (i % 2 != 0 || i == arguments.length - 1) {
                arguments[i] = StdFunctionUtils.castTypeWithSameAttribute(arguments[i], returnType);
            }
        }
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        BytecodeBlock ret = new BytecodeBlock().setDescription("IFS function");
        LabelNode end = new LabelNode("end");
        // remain is 1 when a default exists, and size covers only the pair positions: 5 arguments
        // give size 4 and the pairs (0,1) and (2,3).
        int remain = arguments.length % 2;
        int size = arguments.length - remain;
        for (int i = 0; i < size; i += 2) {
            LabelNode labelNode = new LabelNode();
            // A null condition is replaced by false, so it skips its value. A true condition
            // evaluates its value and jumps to end, leaving that value on the stack.
            ret.append(rowExpressionCompiler.compile(arguments[i], context))
                    .append(new IfStatement()
                            .condition(context.getWasNull())
                            .ifTrue(new BytecodeBlock()
                                    .pop(boolean.class)
                                    .push(false)))
                    .ifFalseGoto(labelNode)
                    .append(rowExpressionCompiler.compile(arguments[i + 1], context))
                    .gotoLabel(end)
                    .visitLabel(labelNode);
        }
        // 单数, 有默认值
        if (remain == 1) {
            // Reached only when no condition matched; the default has already been cast to
            // returnType.
            ret.append(rowExpressionCompiler.compile(arguments[arguments.length - 1], context));
        } else {
            // With no default and no match, the result is null: the null flag is set and the
            // return type's primitive default is pushed as a placeholder.
            ret
                    .append(context.getWasNull().set(BytecodeExpressions.constantTrue()))
                    .pushJavaDefault(returnType.accept(PrimitiveTypeVisitorFactory.getVisitor(), null));
        }

        ret.visitLabel(end);
        return ret;
    }
}
