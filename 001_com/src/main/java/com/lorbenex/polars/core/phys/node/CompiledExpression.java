/*
 * Pairs an original row expression with the Calculator compiled from it. It reports the origin's
 * data type and the calculator's field type. Construction fails when the two data types differ,
 * and visitors cannot walk through it.
 */
package com.lorbenex.polars.core.phys.node;

import com.lorbenex.polars.formula.Calculator;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressionVisitor;
import com.lorbenex.polars.spi.data.type.DataType;
import com.lorbenex.polars.spi.field.FieldType;

public final class CompiledExpression implements RowExpression{
	public final Calculator calculator;
	public final RowExpression origin;

	public CompiledExpression(RowExpression origin, Calculator calculator) {
		this.calculator = calculator;
		this.origin = origin;
		// Only the DataType is compared; a calculator whose field type carries a different data
		// type than the origin is rejected with IllegalStateException.
		if(!origin.getType().equals(calculator.getFieldType().getDataType())){
			throw new IllegalStateException(String.format("%s 返回类型(%s)和 RowExpression 类型(%s)不一致",calculator.getClass().toString(),calculator.getFieldType().getDataType(),origin.getType()));
		}
	}

	public Calculator getCalculator() {
		return calculator;
	}

	@Override
	public DataType getType() {
		return origin.getType();
	}

	@Override
	public FieldType getFieldType() {
		return calculator.getFieldType();
	}

	@Override
	public <R, C> R accept(RowExpressionVisitor<R, C> visitor, C context) {
		// Code that visits expressions must reach the origin itself, because visiting this wrapper
		// always throws.
		throw new UnsupportedOperationException("CompiledScalarFunction 不支持 visit");
	}
}
