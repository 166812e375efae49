/*
 * Binds a CVariable to an instance field of the generated class, reading and writing it through
 * the method's this variable.
 */
package com.lorbenex.polars.block.operator.aggregation.aggregator.array;

import com.lorbenex.polars.block.operator.aggregation.aggregator.CompilerContext.MethodContext;

import io.airlift.bytecode.FieldDefinition;
import io.airlift.bytecode.ParameterizedType;
import io.airlift.bytecode.expression.BytecodeExpression;

public class CFieldVariable extends CVariable {

	/**
	 * Package-private so that CPrimitiveArray.set can write the field directly.
	 */
	FieldDefinition field;

	public CFieldVariable(FieldDefinition field) {
		this.field = field;
	}

	@Override
	public BytecodeExpression set(MethodContext ctx, BytecodeExpression value) {
		return ctx.thisVariable.setField(field, value);
	}

	public ParameterizedType getType() {
		return field.getType();
	}

	public BytecodeExpression get(MethodContext ctx) {
		return ctx.thisVariable.getField(field);
	}
}
