/*
 * Compiles a formula call that yields a rising int on each evaluation, starting from an optional
 * constant argument. The constructor fixes the start value. generateCall binds a new Runner, which
 * holds an AtomicInteger, to the call site. It then emits an invokedynamic call, whose bootstrap
 * receives the binding id, to read that Runner's counter. The count lives in the Runner, so the
 * sequence keeps going across every row the compiled code processes.
 */
package com.lorbenex.polars.formula.compiler.expression.function.chaotic.builtin;

import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.tools.FunctionUtils;
import com.lorbenex.polars.formula.tools.Binding;
import com.lorbenex.polars.formula.tools.Bootstrap;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.spi.data.type.DataTypes;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.expression.BytecodeExpressions;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 该函数有状态
 */
@FunctionName("@autoincrement")
public class AutoIncrement extends BuiltinFunction {
    private final int start;

    public AutoIncrement(RowExpression... arguments) {
        super(arguments);
        returnType = DataTypes.INT;
        Preconditions.checkArgument(arguments.length <= 1);
        if (arguments.length == 0) {
            start = 0;
        } else {
            Preconditions.checkArgument(arguments[0] instanceof ConstantExpression, "AutoIncrement 的参数必须是 ConstantExpression");
            ConstantExpression arg = (ConstantExpression) arguments[0];
            Preconditions.checkArgument(arg.getType().equals(DataTypes.INT));
            this.start = (Integer) arg.getValue();
        }
    }

    public static final class Runner {
        /** 多个线程并发使用，必须有线程安全机制 */
        final AtomicInteger current;

        public Runner(int start) {
            current = new AtomicInteger(start);
        }

        /**
         * Returns the current value and then increments it, so a Runner built with 10 yields 10,
         * 11, 12 on successive calls.
         */
        public final int next() {
            return current.getAndIncrement();
        }
    }

    @Override
    public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
        // Each generateCall binds its own Runner, so two compiled call sites count independently;
        // wasNull is cleared first because the result is never null.
        Binding binding = context.getCallSiteBinder().bind(new Runner(start), Runner.class);
        return new BytecodeBlock()
                .append(context.getWasNull().set(BytecodeExpressions.constantFalse()))
                .append(BytecodeExpressions.invokeDynamic(
                        Bootstrap.BOOTSTRAP_METHOD,
                        ImmutableList.of(binding.getBindingId()),
                        "ai_runner_" + binding.getBindingId(),
                        binding.getType())
                        .invoke("next", int.class));
    }

    @Override
    public String toStringDeprecated() {
        return FunctionUtils.formatCall("AutoIncrement", arguments);
    }
}
