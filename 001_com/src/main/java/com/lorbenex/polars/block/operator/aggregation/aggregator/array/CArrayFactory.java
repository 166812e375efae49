/*
 * Creates named CArray fields on a shared CompilerContext in one of two modes and emits the code
 * that first fills them. A primitive-mode factory backs each name with an int[], long[] or
 * boolean[] field. A big-array-mode factory is paired with a primitive-mode one and backs the same
 * names with IntBigArray, LongBigArray or BooleanBigArray fields. Each factory keeps a two-way map
 * between names and arrays. The big-array factory's initialize uses the paired factory's map to
 * find the primitive array of the same name, passes it to a static convert call whose result fills
 * the big-array field, and then sets the primitive field to null.
 */
package com.lorbenex.polars.block.operator.aggregation.aggregator.array;

import com.lorbenex.polars.block.operator.aggregation.aggregator.AggregationMode;
import com.lorbenex.polars.block.operator.aggregation.aggregator.CompilerContext;
import com.lorbenex.polars.block.operator.aggregation.aggregator.CompilerContext.MethodContext;
import com.lorbenex.polars.formula.compiler.expression.function.annotations.UsedByGeneratedCode;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.report.common.collect.ImmutableList;
import com.lorbenex.polars.tools.array.BooleanBigArray;
import com.lorbenex.polars.tools.array.IntBigArray;
import com.lorbenex.polars.tools.array.LongBigArray;

import io.airlift.bytecode.BytecodeBlock;
import io.airlift.bytecode.BytecodeNode;
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.expression.BytecodeExpressions;

import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Objects;

import javax.annotation.Nullable;

public final class CArrayFactory {

	CompilerContext context;
	AggregationMode mode;
	/**
	 * Set only in big-array mode; its arrays are the ones initialize reads from.
	 */
	CArrayFactory other;
	/**
	 * Keyed by reference identity, so initialize finds only the exact CArray instances this
	 * factory returned.
	 */
	IdentityHashMap<CArray, String> array2Name = new IdentityHashMap<>();
	HashMap<String, CArray> name2Array = new HashMap<>();

	private CArrayFactory(CompilerContext context, AggregationMode mode, @Nullable CArrayFactory other) {
		this.context = context;
		this.mode = mode;
		this.other = other;
		// A big-array factory must be paired with a primitive factory on the same context, and a
		// factory without a pair must be primitive.
		if (other != null) {
			// 有other的时候 other必须是初级数组
			Preconditions.checkArgument(mode == AggregationMode.BIG_ARRAY);
			Preconditions.checkArgument(other.mode == AggregationMode.PRIMITIVE_ARRAY);
			Preconditions.checkArgument(other.context == context);
		} else {
			Preconditions.checkArgument(mode == AggregationMode.PRIMITIVE_ARRAY);
		}
	}

	public static CArrayFactory createPrimitiveMode(CompilerContext context) {
		return new CArrayFactory(context, AggregationMode.PRIMITIVE_ARRAY, null);
	}

	public static CArrayFactory createBigArrayMode(CompilerContext context, CArrayFactory primitiveFactory) {
		return new CArrayFactory(context, AggregationMode.BIG_ARRAY, primitiveFactory);
	}

	@UsedByGeneratedCode
	public static IntBigArray convert(int[] from, int reserve) {
		throw new UnsupportedOperationException();
	}

	@UsedByGeneratedCode
	public static LongBigArray convert(long[] from, int reserve) {
		throw new UnsupportedOperationException();
	}

	@UsedByGeneratedCode
	public static BooleanBigArray convert(boolean[] from, int reserve) {
		throw new UnsupportedOperationException();
	}

	public BytecodeNode initialize(MethodContext ctx, CArray array) {
		String name = array2Name.get(array);
		Objects.requireNonNull(name, "name is null");
		if (mode == AggregationMode.PRIMITIVE_ARRAY) {
			// In primitive mode every array starts with 16 slots; ensureCapacity grows it later.
			return array.set(ctx, BytecodeExpressions.newArray(array.getType(), 16));
		} else {
			// The paired factory must have created an array under the same name. Otherwise
			// otherArray is null, and building the expressions below throws a
			// NullPointerException.
			CArray otherArray = other.name2Array.get(name);
			// The convert call reads the primitive field before the second step sets that field to
			// null, so these two steps must keep this order.
			return new BytecodeBlock()
					.append(array.set(ctx,
							BytecodeExpressions.invokeStatic(ParameterizedType.type(CArrayFactory.class), "convert",
									array.getType(), ImmutableList.of(otherArray.get(ctx), BytecodeExpressions.constantInt(1)))))
					.append(otherArray.set(ctx, BytecodeExpressions.constantNull(otherArray.get(ctx).getType())));
		}

	}

	private CArray put(String name, CArray created) {
		// A name maps to one field, so a second create call with the same name is rejected before
		// anything is recorded.
		Preconditions.checkArgument(!name2Array.containsKey(name), "包含重复name: " + name);
		name2Array.put(name, created);
		array2Name.put(created, name);
		return created;
	}

	public CArray createIntArray(String name) {
		if (mode == AggregationMode.PRIMITIVE_ARRAY) {
			return put(name, new CPrimitiveArray(CVariable.create(context.createField(name, int[].class))));
		} else {
			return put(name, new CBigArray(CVariable.create(context.createField(name, IntBigArray.class))));
		}
	}

	public CArray createLongArray(String name) {
		if (mode == AggregationMode.PRIMITIVE_ARRAY) {
			return put(name, new CPrimitiveArray(CVariable.create(context.createField(name, long[].class))));
		} else {
			return put(name, new CBigArray(CVariable.create(context.createField(name, LongBigArray.class))));
		}
	}

	public CArray createBooleanArray(String name) {
		if (mode == AggregationMode.PRIMITIVE_ARRAY) {
			return put(name, new CPrimitiveArray(CVariable.create(context.createField(name, boolean[].class))));
		} else {
			return put(name, new CBigArray(CVariable.create(context.createField(name, BooleanBigArray.class))));
		}
	}
}
