/*
 * Defines the code-generation contract for one aggregation. Each method returns bytecode that the
 * generated Aggregator inlines: it initializes once, writes values or nulls per row by group id,
 * and ends with finishWrite. Afterwards it reads each group's value and null flag, with
 * ensureCapacity sizing storage beforehand.
 */
package com.lorbenex.polars.block.operator.aggregation.aggregator;

import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.expression.BytecodeExpression;

public interface CAggregator {

    /**
     * 初始化
     */
    BytecodeNode initialize(CompilerContext.MethodContext ctx);

    /**
     * 写入元素
     */
    BytecodeNode writeValue(CompilerContext.MethodContext ctx, BytecodeExpression groupId, BytecodeExpression value);

    /**
     * 写入空
     */
    BytecodeNode writeNull(CompilerContext.MethodContext ctx, BytecodeExpression groupId);

    /**
     * 结束写入
     */
    BytecodeNode finishWrite(CompilerContext.MethodContext ctx);

    /**
     * 获取结果
     */
    BytecodeExpression getValue(CompilerContext.MethodContext ctx, BytecodeExpression groupId);

    /**
     * 是否为null
     */
    BytecodeExpression isNull(CompilerContext.MethodContext ctx, BytecodeExpression groupId);

    /**
     * 扩展容量
     */
    BytecodeNode ensureCapacity(CompilerContext.MethodContext ctx, BytecodeExpression maxGroupId);
}
