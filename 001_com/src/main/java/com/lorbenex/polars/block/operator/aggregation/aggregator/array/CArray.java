/*
 * Describes an array kept in a field of a generated class as operations that emit bytecode, so
 * aggregation code can read, write, resize and replace it the same way whether the field holds a
 * plain Java array or a big-array object.
 */
package com.lorbenex.polars.block.operator.aggregation.aggregator.array;

import com.lorbenex.polars.block.operator.aggregation.aggregator.CompilerContext.MethodContext;

import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.expression.BytecodeExpression;
import io.airlift.bytecode.expression.BytecodeExpressions;

public interface CArray {
	/**
	 * 补齐容量
	 */
	BytecodeNode ensureCapacity(MethodContext ctx, BytecodeExpression minLength);

	/**
	 * 得到array元素
	 */
	default BytecodeExpression getElement(MethodContext ctx, int index) {
		// Wraps the int as a constant int expression and defers to the overload that takes an
		// expression index.
		return getElement(ctx, BytecodeExpressions.constantInt(index));
	}

	/**
	 * 得到array元素
	 */
	BytecodeExpression getElement(MethodContext ctx, BytecodeExpression index);

	/**
	 * 设置array元素
	 */
	BytecodeExpression setElement(MethodContext ctx, BytecodeExpression index, BytecodeExpression value);

	/**
	 * 给数组变量赋值
	 */
	BytecodeExpression set(MethodContext ctx, BytecodeExpression value);

	/**
	 * 获取对应的值
	 */
	BytecodeExpression get(MethodContext ctx);

	BytecodeExpression size(MethodContext ctx);

	ParameterizedType getType();
}
