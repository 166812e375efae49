/*
 * Registers spiderifs, which tests condition and value pairs in order and yields the value of the
 * first true condition. The constructor splits off the first argument as a null gate and checks
 * the count of the remaining arguments and the bool type of each condition. It then derives a
 * nullable common result type and casts every value, and any trailing default, to that type.
 * generateCall emits a chain of tests that all jump to one end label.
 */
package com.lorbenex.polars.bi.formula.spider.logic;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.GlobalVariable;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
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
 * @description: 极速版IFS函数是，类型以自动类型转换后的结果为准。
 *               返回结果类型是以极速版第2、4、6、...、end参数的自动转换类型为准
 */
@FunctionName(value = "spiderifs", isStatic = true)
public class SpiderIFS extends CallFunction {
    /**
     * Only its nullness is used: if it is null the whole call yields null, otherwise its value is
     * popped and discarded.
     */
    private RowExpression firstArg;
    /**
     * Conditions sit at even indices and values at odd ones; an odd count leaves a final default
     * at the last index.
     */
    private RowExpression[] ifsArgs;

    public SpiderIFS(RowExpression... args) {
        super(args);
        firstArg = args[0];
        this.ifsArgs = Arrays.copyOfRange(args, 1, args.length);
        // At least one condition and value pair is required, so the call needs three or more
        // arguments in total; the upper limit of 200 is checked next.
        Preconditions.checkArgument(ifsArgs.length >= 2, "parameter's number is wrong: " + ifsArgs.length);
        if (ifsArgs.length > 200) {
            StringBuilder sb = new StringBuilder();
            Arrays.stream(ifsArgs).forEach(arg -> {
                sb.append(arg.toString()).append(", ");
            });
            throw new IllegalArgumentException("IFS arguments count is " + ifsArgs.length + ", it's too many, may be overflow stack\nThe list of parameters:[" + sb.substring(0, sb.length() - 2) + "]");
        }
        List<DataType> resTypes = new ArrayList<>(ifsArgs.length / 2 + 1);
        // Example with five entries c1, v1, c2, v2, d: indices 0 and 2 are checked as bool.
        // Indices 1 and 3, plus the last index 4 (even but final), are collected as result types.
        for (int i = 0; i < ifsArgs.length; i++) {
            if (i % 2 == 0 && i != ifsArgs.length - 1) {
                Preconditions.checkArgument(DataTypes.isBool(ifsArgs[i].getType()), "The odd parameter of ifS formula must be bool type");
            } else {
                resTypes.add(ifsArgs[i].getType());
            }
        }

        try {
            // The common type is made nullable because an unmatched call without a default yields
            // null. If the types cannot be reconciled, the result falls back to nullable string.
            returnType = DataTypes.createNullable(DataTypes.autoCastType(resTypes.toArray(new DataType[0])));
        } catch (TypeNotCompatibleException e) {
            returnType = DataTypes.NULLABLE_STRING;
        }
        // This second pass skips the same condition indices and wraps each value and the default
        // in a cast to returnType.
        for (int i = 0; i < ifsArgs.length; i++) {
            if (i % 2 == 0 && i != ifsArgs.length - 1) {
                continue;
            }
            ifsArgs[i] = StdFunctionUtils.castTypeWithSameAttribute(ifsArgs[i], returnType);
        }
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler,
                                     CompilerContext context) {
        BytecodeBlock ret = new BytecodeBlock().setDescription("IFS function");
        GlobalVariable wasNullVariable = context.getWasNull();
        LabelNode end = new LabelNode("end");
        ret.append(rowExpressionCompiler.compile(firstArg, context))
                .append(new IfStatement()
                        .condition(wasNullVariable)
                        .ifTrue(new BytecodeBlock()
                                .pop(firstArg.getPrimitiveType())
                                .pushJavaDefault(returnType.accept(PrimitiveTypeVisitorFactory.getVisitor(), null))
                                .gotoLabel(end))
                        .ifFalse(new BytecodeBlock()
                                .pop(firstArg.getPrimitiveType())));
        // With five entries, remain is 1 and size is 4, so the loop emits the pairs at 0 and 2 and
        // the default at index 4 is compiled after it. With four entries there is no default.
        int remain = ifsArgs.length % 2;
        int size = ifsArgs.length - remain;
        for (int i = 0; i < size; i += 2) {
            LabelNode label = new LabelNode();
            // A null condition is replaced by false. A false condition jumps to this pair's label,
            // where the next test starts, while a true one runs its value and jumps to end.
            ret.append(rowExpressionCompiler.compile(this.ifsArgs[i], context))
                    .append(new IfStatement()
                            .condition(wasNullVariable)
                            .ifTrue(new BytecodeBlock()
                                    .pop(boolean.class)
                                    .push(false)))
                    .ifFalseGoto(label)
                    .append(rowExpressionCompiler.compile(this.ifsArgs[i + 1], context))
                    .gotoLabel(end)
                    .visitLabel(label);
        }
        if (remain == 1) {
            ret.append(rowExpressionCompiler.compile(this.ifsArgs[ifsArgs.length - 1], context));
        } else { //当前非单数，若都未匹配上，则返回默认值
            ret.append(wasNullVariable.set(BytecodeExpressions.constantTrue()))
                    .pushJavaDefault(returnType.accept(PrimitiveTypeVisitorFactory.getVisitor(), null));
        }
        ret.visitLabel(end);
        return ret;
    }
}
