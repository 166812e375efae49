/*
 * Implements CArray over a field whose type is a big-array class, emitting calls to that class's
 * ensureCapacity, get, set and size64 methods with long indexes. The element type that get returns
 * is found once per class name by reflection and cached in a static map shared by all instances.
 */
package com.lorbenex.polars.block.operator.aggregation.aggregator.array;

import com.lorbenex.polars.block.operator.aggregation.aggregator.CompilerContext.MethodContext;
import com.lorbenex.polars.report.common.base.Preconditions;

import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.expression.BytecodeExpression;

import java.lang.reflect.Method;
import java.util.IdentityHashMap;
import java.util.Objects;

public class CBigArray implements CArray {
	private static final IdentityHashMap<String, Class<?>> class2CellType = new IdentityHashMap<>();

	final CFieldVariable bigArray;
	final Class<?> cellType;

	public CBigArray(CFieldVariable bigArray) {
		this.bigArray = Objects.requireNonNull(bigArray);
		cellType = getCellType(bigArray.getType().getJavaClassName());
	}

	/**
	 * Takes the return type of the class's get(long) method as the element type: a class whose
	 * get(long) returns int gives int.class. A missing class or method, or a non-primitive return
	 * type, ends up as an IllegalStateException.
	 */
	private static Class<?> getCellType(String className) {
		if (!class2CellType.containsKey(className)) {
			try {
				Class<?> clazz = Class.forName(className);
				Method get = clazz.getMethod("get", long.class);
				Class<?> primitive = get.getReturnType();
				Preconditions.checkArgument(primitive.isPrimitive());
				class2CellType.put(className, primitive);
			} catch (Throwable e) {
				throw new IllegalStateException(e);
			}

		}
		return class2CellType.get(className);
	}

	@Override
	public BytecodeNode ensureCapacity(MethodContext ctx, BytecodeExpression minLength) {
		// The call is emitted unconditionally, with no length comparison in the generated code,
		// unlike the primitive version.
		return get(ctx).invoke("ensureCapacity", void.class, minLength.cast(long.class));
	}

	@Override
	public BytecodeExpression getElement(MethodContext ctx, BytecodeExpression index) {
		return get(ctx).invoke("get", cellType, index.cast(long.class));
	}

	@Override
	public BytecodeExpression setElement(MethodContext ctx, BytecodeExpression index, BytecodeExpression value) {
		return get(ctx).invoke("set", void.class, index.cast(long.class), value);
	}

	@Override
	public BytecodeExpression set(MethodContext ctx, BytecodeExpression value) {
		return bigArray.set(ctx, value);
	}

	@Override
	public BytecodeExpression get(MethodContext ctx) {
		return bigArray.get(ctx);
	}

	@Override
	public BytecodeExpression size(MethodContext ctx) {
		// The 64-bit size is narrowed to int so callers get the same int-typed size as a primitive
		// array's length.
		return bigArray.get(ctx).invoke("size64", long.class).cast(int.class);
	}

	@Override
	public ParameterizedType getType() {
		return bigArray.getType();
	}
}
