/*
 * Generates a per-group sum for integer input. data holds each group's running long sum, and
 * containsNonNull marks groups that have seen at least one non-null value. Both arrays come from
 * the given factory, so the same logic serves primitive or big-array storage, and each write, read
 * and resize acts on both by group id.
 */
package com.lorbenex.polars.block.operator.aggregation.aggregator;

import com.lorbenex.polars.block.operator.aggregation.aggregator.array.CArray;
import com.lorbenex.polars.block.operator.aggregation.aggregator.array.CArrayFactory;
import com.lorbenex.polars.block.planner.plan.aggregate.AggregateSignature;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.expression.BytecodeExpression;
import io.airlift.bytecode.expression.BytecodeExpressions;

import static io.airlift.bytecode.expression.BytecodeExpressions.constantBoolean;
import static io.airlift.bytecode.expression.BytecodeExpressions.constantInt;
import static io.airlift.bytecode.expression.BytecodeExpressions.not;

public class CSumAggregator implements CAggregator {
    public final CArray data;
    public final CArray containsNonNull;
    final CArrayFactory factory;

    final AggregateSignature signature;

    public CSumAggregator(CArrayFactory factory, AggregateSignature signature) {
        this.factory = factory;
        this.signature = signature;
        this.data = factory.createLongArray("data");
        this.containsNonNull = factory.createBooleanArray("containsNonNull");
    }

    @Override
    public BytecodeNode initialize(CompilerContext.MethodContext ctx) {
        return new BytecodeBlock()
                .append(factory.initialize(ctx, data))
                .append(factory.initialize(ctx, containsNonNull));
    }

    @Override
    public BytecodeNode writeValue(CompilerContext.MethodContext ctx, BytecodeExpression groupId, BytecodeExpression value) {
        return new BytecodeBlock()
                .append(data.setElement(ctx, groupId, BytecodeExpressions.add(data.getElement(ctx, groupId), value.cast(long.class))))
                .append(containsNonNull.setElement(ctx, groupId, constantBoolean(true)));
    }

    /**
     * Null rows emit no code, so they leave both the sum and the flag of their group untouched.
     */
    @Override
    public BytecodeNode writeNull(CompilerContext.MethodContext ctx, BytecodeExpression groupId) {
        return new BytecodeBlock();
    }

    @Override
    public BytecodeNode finishWrite(CompilerContext.MethodContext ctx) {
        return new BytecodeBlock();
    }

    @Override
    public BytecodeExpression getValue(CompilerContext.MethodContext ctx, BytecodeExpression groupId) {
        return data.getElement(ctx, groupId);
    }

    @Override
    public BytecodeNode ensureCapacity(CompilerContext.MethodContext ctx, BytecodeExpression maxGroupId) {
        return new BytecodeBlock()
                .append(data.ensureCapacity(ctx, BytecodeExpressions.add(maxGroupId, constantInt(1))))
                .append(containsNonNull.ensureCapacity(ctx, BytecodeExpressions.add(maxGroupId, constantInt(1))));
    }

    @Override
    public BytecodeExpression isNull(CompilerContext.MethodContext ctx, BytecodeExpression groupId) {
        return not(containsNonNull.getElement(ctx, groupId));
    }
}
