/*
 * Compiles the concatenate function over any number of arguments by emitting calls to fixed-arity
 * ConcatFunctions helpers. Each argument is compiled with inline substitution, and the
 * per-argument blocks are queued in order. The queue is folded in chunks no wider than the largest
 * helper until one block remains. A final check replaces the result with null when the error flag
 * is set.
 */
package com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.call.text;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.gen.functions.ConcatFunctions;
import com.lorbenex.polars.hihidata.data.formula.Variables;
import com.lorbenex.polars.hihidata.data.formula.compiler.expression.function.builtin.AbstractBuiltinFunction;
import com.lorbenex.polars.hihidata.data.type.HiDataTypes;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.UTF8String;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpressions;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

@FunctionName("concatenate")
public class EXCEL_CONCAT extends AbstractBuiltinFunction {

    public EXCEL_CONCAT(RowExpression... arguments) {
        super(arguments);
        // At least one argument is required, and there is no upper limit because generateCall
        // folds long lists in chunks.
        Preconditions.checkArgument(arguments.length != 0, "expect 1 or more parameters but found " + arguments.length);
        int size = arguments.length;
        for (int i = 0; i < size; ++i) {
            arguments[i] = RowExpressions.castString(arguments[i]);
        }
        // The result is errable and nullable only when isErrable reports so; otherwise it is a
        // plain string.
        returnType = this.isErrable() ? HiDataTypes.ERRABLE_NULLABLE_STRING : HiDataTypes.STRING;
    }

    /**
     * Maps an argument count to the helper class whose static run method takes that many
     * UTF8String values. Counts 1 through 12 are registered, and the map's size sets the chunk
     * width.
     */
    static final Map<Integer, Class<?>> CLAZZ_MAP = new HashMap<>();

    static {
        CLAZZ_MAP.put(1, ConcatFunctions.Concat1.class);
        CLAZZ_MAP.put(2, ConcatFunctions.Concat2.class);
        CLAZZ_MAP.put(3, ConcatFunctions.Concat3.class);
        CLAZZ_MAP.put(4, ConcatFunctions.Concat4.class);
        CLAZZ_MAP.put(5, ConcatFunctions.Concat5.class);
        CLAZZ_MAP.put(6, ConcatFunctions.Concat6.class);
        CLAZZ_MAP.put(7, ConcatFunctions.Concat7.class);
        CLAZZ_MAP.put(8, ConcatFunctions.Concat8.class);
        CLAZZ_MAP.put(9, ConcatFunctions.Concat9.class);
        CLAZZ_MAP.put(10, ConcatFunctions.Concat10.class);
        CLAZZ_MAP.put(11, ConcatFunctions.Concat11.class);
        CLAZZ_MAP.put(12, ConcatFunctions.Concat12.class);
    }

    /**
     * Appends each argument block in order, so values are pushed left to right, then calls the
     * matching run with one UTF8String parameter per block.
     */
    private static BytecodeNode generateCall(BytecodeNode[] arguments) {
        // Fails for a count outside 1 to 12; the public generateCall never passes more than
        // CLAZZ_MAP.size() blocks and never fewer than 2.
        Preconditions.checkArgument(CLAZZ_MAP.containsKey(arguments.length));
        BytecodeBlock ret = new BytecodeBlock();
        List<Class<?>> args = new ArrayList<>();
        for (BytecodeNode argument : arguments) {
            ret.append(argument);
            args.add(UTF8String.class);
        }
        ret.invokeStatic(CLAZZ_MAP.get(arguments.length), "run", UTF8String.class, args);
        return ret;
    }


    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext compilerContext) {
        int maxSize = CLAZZ_MAP.size(), realArgSize;
        Deque<BytecodeNode> stack = new ArrayDeque<>();
        // Null or erroneous arguments are replaced by the empty string.
        for (RowExpression argument : arguments) {
            // wasNull is cleared after the substitution, so later code sees an ordinary empty
            // string; the error flag is left untouched.
            stack.add(new BytecodeBlock()
                    .append(rowExpressionCompiler.compile(argument, compilerContext))
                    .append(new IfStatement()
                            .condition(BytecodeExpressions.or(compilerContext.getWasErr(), compilerContext.getWasNull()))
                            .ifTrue(new BytecodeBlock()
                                    .append(compilerContext.getWasNull().set(BytecodeExpressions.constantFalse()))
                                    .pop(argument.getPrimitiveType())
                                    .append(rowExpressionCompiler.compile(new ConstantExpression("", DataTypes.STRING), compilerContext)))));
        }
        // Concatenate in chunks of at most maxSize, pushing each partial result back to the front.
        while (stack.size() > 1) {
            realArgSize = Math.min(maxSize, stack.size());

            // Deque order keeps argument order: add appends at the tail, pop takes from the head,
            // and addFirst puts the partial result before the rest. Example with 15 arguments: the
            // first pass takes 12 and leaves [c1-12, a13, a14, a15], and the second pass takes
            // those 4 and leaves one block. With a single argument the loop never runs.
            stack.addFirst(generateCall(IntStream.range(0, realArgSize).mapToObj(i -> stack.pop()).toArray(BytecodeNode[]::new)));
        }
        // If the error flag is still set after all blocks run, the concatenated string is popped
        // and null is pushed instead.
        return new BytecodeBlock()
                .append(stack.getFirst())
                .append(new IfStatement()
                        .condition(Variables.getWasErr(compilerContext))
                        .ifTrue(new BytecodeBlock()
                                .pop()
                                .pushNull()));
    }
}
