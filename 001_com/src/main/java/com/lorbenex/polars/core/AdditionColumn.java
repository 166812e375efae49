/*
 * Column carrying a row expression, which the constructor accepts only when
 * SpiderPushAggFilter2Project.withAdditionFilter returns true for it.
 */
package com.lorbenex.polars.core;

import com.lorbenex.polars.datasource.SpiderPushAggFilter2Project;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.report.common.base.Preconditions;
import com.lorbenex.polars.spi.data.type.DataType;

public class AdditionColumn extends Column {

	private final RowExpression expr;

	public AdditionColumn(String name, DataType type, int serialPosition, RowExpression expr) {
		super(name, type, serialPosition);
		this.expr = expr;
		// The check runs after the superclass constructor, so a rejected expression makes
		// construction fail outright.
		Preconditions.checkArgument(SpiderPushAggFilter2Project.withAdditionFilter(expr));
	}

	public RowExpression getExpr() {
		return expr;
	}
}
