/*
 * Abstract base for an assignable value in generated code; create wraps a field definition in a
 * CFieldVariable, which also adds get and getType.
 */
package com.lorbenex.polars.block.operator.aggregation.aggregator.array;

import com.lorbenex.polars.block.operator.aggregation.aggregator.CompilerContext.MethodContext;

import io.airlift.bytecode.FieldDefinition;
import io.airlift.bytecode.expression.BytecodeExpression;

public abstract class CVariable {
	protected CVariable() {
	}

	public static CFieldVariable create(FieldDefinition field) {
		return new CFieldVariable(field);
	}

	public abstract BytecodeExpression set(MethodContext ctx, BytecodeExpression value);
}
