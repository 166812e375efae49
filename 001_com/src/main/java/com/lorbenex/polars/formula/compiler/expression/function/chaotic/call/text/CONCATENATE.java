/*
 * Compiles the concatenate formula call into a string built from all arguments in order. Each
 * argument is cast to string. At run time a null value is replaced by an empty string after the
 * null flag is cleared, so the result is never null. The static helpers in ConcatFunctions take 1
 * to 12 strings, so generateCall groups the leading argument blocks into nested calls of at most
 * 12 until a single block remains.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.text;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.gen.functions.ConcatFunctions;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import static io.airlift.bytecode.expression.BytecodeExpressions.constantFalse;

/**
 * @Description:CONCATENATE(text1, [text2], [text3]…) 将多个字符串合并为一个字符串。
 * 返回结果为字符串。
 * */
@FunctionName("concatenate")
public class CONCATENATE extends CallFunction {

    /**
     * concatenate function, support 1 or more parameters.
     *
     * @param arguments one or more expressions.
     */
    public CONCATENATE(RowExpression... arguments) {
        super(arguments);
        // Zero arguments fail here; there is no upper limit, because longer argument lists are
        // folded in chunks.
        Preconditions.checkArgument(arguments.length != 0, "expect 1 or more parameters but found " + arguments.length);
        int size = arguments.length;
        for (int i = 0; i < size; i++) {
            // cast process
            arguments[i] = RowExpressions.castString(arguments[i]);
        }
        // Non-nullable because every null argument is replaced by an empty string at run time.
        this.returnType = DataTypes.STRING;
    }

    /**
     * clazz map, 1-12 parameters count map.
     */
    final static Map<Integer, Class<?>> clazzMap = new HashMap<>();

    static {
        clazzMap.put(1, ConcatFunctions.Concat1.class);
        clazzMap.put(2, ConcatFunctions.Concat2.class);
        clazzMap.put(3, ConcatFunctions.Concat3.class);
        clazzMap.put(4, ConcatFunctions.Concat4.class);
        clazzMap.put(5, ConcatFunctions.Concat5.class);
        clazzMap.put(6, ConcatFunctions.Concat6.class);
        clazzMap.put(7, ConcatFunctions.Concat7.class);
        clazzMap.put(8, ConcatFunctions.Concat8.class);
        clazzMap.put(9, ConcatFunctions.Concat9.class);
        clazzMap.put(10, ConcatFunctions.Concat10.class);
        clazzMap.put(11, ConcatFunctions.Concat11.class);
        clazzMap.put(12, ConcatFunctions.Concat12.class);
    }

    /**
     * Emits each block in order so their values land on the stack left to right, then calls run on
     * the class for that count with as many UTF8String parameters. An empty array or more than 12
     * nodes fails the check.
     */
    private static BytecodeNode generateCall(BytecodeNode[] arguments) {
        Preconditions.checkArgument(clazzMap.containsKey(arguments.length));

        BytecodeBlock ret = new BytecodeBlock();

        List<Class<?>> args = new ArrayList<>();
        for (BytecodeNode argument : arguments) {
            ret.append(argument);
            args.add(UTF8String.class);
        }

        ret.invokeStatic(clazzMap.get(arguments.length),
                "run",
                UTF8String.class,
                args);

        return ret;
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        final int maxSize = clazzMap.size();

        Deque<BytecodeNode> stack = new ArrayDeque<>();

        // 解析参数
        for (RowExpression argument : arguments) {
            // Each argument's block leaves exactly one non-null UTF8String: on null the flag is
            // reset, the value is popped, and an empty-string constant is compiled in its place.
            stack.add(new BytecodeBlock().append(rowExpressionCompiler.compile(argument, context))
                    .append(new IfStatement().condition(context.getWasNull())
                            .ifTrue(new BytecodeBlock()
                                    .append(context.getWasNull().set(constantFalse()))
                                    .pop(argument.getPrimitiveType())
                                    .append(rowExpressionCompiler.compile(new ConstantExpression("", DataTypes.STRING), context)))));
        }

        // merge the leading parameters first so the original order is kept
        while (stack.size() > 1) {
            // add appends at the tail, while pop and push work at the head, so each round takes
            // the leading realArgSize blocks and puts their merged call back in front. With 14
            // arguments, the first 12 become one Concat12 block, leaving 3 blocks, which then
            // become one Concat3 call with that block first.
            int realArgSize = Math.min(maxSize, stack.size());
            stack.push(generateCall(IntStream.range(0, realArgSize)
                    .mapToObj(i -> stack.pop())
                    .toArray(BytecodeNode[]::new)));
        }

        // A single argument skips the loop and is returned as it is, still with its null-to-empty
        // handling.
        return new BytecodeBlock().append(stack.getFirst());
    }
}
