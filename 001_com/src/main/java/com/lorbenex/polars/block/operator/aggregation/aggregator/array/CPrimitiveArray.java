/*
 * Implements CArray over an instance field holding an int[], long[] or boolean[], emitting plain
 * array loads, stores and length reads. Growth is emitted as a length check around a call to one
 * of this class's own static ensureCapacity overloads, and the result is stored back into the
 * field.
 */
package com.lorbenex.polars.block.operator.aggregation.aggregator.array;

import com.lorbenex.polars.block.operator.aggregation.aggregator.CompilerContext.MethodContext;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.report.common.collect.ImmutableList;

import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.control.IfStatement;
import io.airlift.bytecode.expression.BytecodeExpression;
import io.airlift.bytecode.expression.BytecodeExpressions;

import it.unimi.dsi.fastutil.booleans.BooleanArrays;
import it.unimi.dsi.fastutil.ints.IntArrays;
import it.unimi.dsi.fastutil.longs.LongArrays;

import java.util.Objects;

public class CPrimitiveArray implements CArray {
	final CFieldVariable array;

	public CPrimitiveArray(CFieldVariable array) {
		this.array = Objects.requireNonNull(array);
	}

	@Override
	public ParameterizedType getType() {
		return array.getType();
	}

	@Override
	public BytecodeNode ensureCapacity(MethodContext ctx, BytecodeExpression minLength) {
		// Grows only when minLength exceeds the current length. With 16 slots, a minLength of 16
		// skips the call, while 17 replaces the field with a larger array. The overload is chosen
		// by the field type, int[], long[] or boolean[].
		return new IfStatement().condition(BytecodeExpressions.greaterThan(minLength, size(ctx)))
				.ifTrue(array.set(ctx, BytecodeExpressions.invokeStatic(ParameterizedType.type(getClass()),
						"ensureCapacity", array.getType(), ImmutableList.of(array.get(ctx), minLength))));
	}

	/**
	 * fastutil's grow returns arr itself when it is already at least minLength long. Otherwise it
	 * returns a longer array with all arr.length existing elements copied.
	 */
	@UsedByGeneratedCode
	public static int[] ensureCapacity(int[] arr, int minLength) {
		return IntArrays.grow(arr, minLength, arr.length);
	}

	@UsedByGeneratedCode
	public static long[] ensureCapacity(long[] arr, int minLength) {
		return LongArrays.grow(arr, minLength, arr.length);
	}

	@UsedByGeneratedCode
	public static boolean[] ensureCapacity(boolean[] arr, int minLength) {
		return BooleanArrays.grow(arr, minLength, arr.length);
	}

	@Override
	public BytecodeExpression get(MethodContext ctx) {
		return array.get(ctx);
	}

	@Override
	public BytecodeExpression size(MethodContext ctx) {
		return array.get(ctx).length();
	}

	@Override
	public BytecodeExpression getElement(MethodContext ctx, BytecodeExpression index) {
		return get(ctx).getElement(index);
	}

	@Override
	public BytecodeExpression setElement(MethodContext ctx, BytecodeExpression index, BytecodeExpression value) {
		return get(ctx).setElement(index, value);
	}

	@Override
	public BytecodeExpression set(MethodContext ctx, BytecodeExpression value) {
		return ctx.thisVariable.setField(array.field, value);
	}
}
