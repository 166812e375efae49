/*
 * A call expression whose first argument is a constant string naming its mode; argument checks,
 * return type and code generation each switch on that mode. In spider_filter mode it takes exactly
 * two more arguments, the last of which must be constant, and compiles to argument 1 alone. In
 * groupingid_filter mode it yields argument 1 when argument 2 equals any constant from index 3 on,
 * and null otherwise. registerGroupingIdFilter lets the grouping sets aggregator turn such an
 * expression into a filter object instead of compiling it.
 */
package com.lorbenex.polars.core;

import com.lorbenex.polars.core.phys.strategy.cases.FilterGroupingSetsAggregator;
import com.lorbenex.polars.formula.compiler.CompilerContext;
import com.lorbenex.polars.formula.compiler.RowExpressionCompiler;
import com.lorbenex.polars.formula.compiler.expression.ConstantExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpression;
import com.lorbenex.polars.formula.compiler.expression.RowExpressions;
import com.lorbenex.polars.formula.compiler.expression.VariableReferenceExpression;
import com.lorbenex.polars.formula.compiler.expression.function.CallFunction;
import com.lorbenex.polars.formula.compiler.expression.function.chaotic.call.FunctionName;
import com.lorbenex.polars.formula.compiler.expression.function.std.comparison.EqualsFunction;
import com.lorbenex.polars.formula.compiler.expression.function.std.logic.IF;
import com.lorbenex.polars.formula.compiler.expression.function.std.logic.OR;
import com.lorbenex.polars.report.common.base.Preconditions;

import io.airlift.bytecode.BytecodeNode;

import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.longs.LongList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * un-standard Call Expression,可能会有一些非通用的用例
 */
@FunctionName(value = "@rowExpressionAddition")
public class RowExpressionAddition extends CallFunction {
	public RowExpressionAddition(RowExpression... arguments) {
		super(arguments);
	}


    @Override
	protected void checkArgSize(RowExpression... arguments) {
		// Counts exclude the mode argument: spider_filter needs exactly two more,
		// groupingid_filter at least three, e.g. ("groupingid_filter", x, gid, 1) has length 4.
		Preconditions.checkArgument(arguments.length >= 1);
		Preconditions.checkArgument(arguments[0] instanceof ConstantExpression);
		switch (Type.valueOf(RowExpressions.getString((ConstantExpression) arguments[0]))) {
			case spider_filter:
				Preconditions.checkArgument(arguments.length - 1 == 2);
				break;
			case groupingid_filter:
				Preconditions.checkArgument(arguments.length - 1 >= 3);
				break;
			default:
				throw new UnsupportedOperationException("unknown RowExpressionAddition");
		}
	}


    @Override
	protected void checkArgType(RowExpression... arguments) {
		Preconditions.checkArgument(arguments[0] instanceof ConstantExpression);
		switch (Type.valueOf(RowExpressions.getString((ConstantExpression) arguments[0]))) {
			case spider_filter:
				Preconditions.checkArgument(arguments[2] instanceof ConstantExpression, "error class: %s", arguments[2].getClass());
				break;
			case groupingid_filter:
				// Only the candidate ids from index 3 on must be constants; arguments 1 and 2 may
				// be any expression here, though the registered converter later casts them to
				// variable references.
				Arrays.stream(arguments).skip(3).forEach(expr -> {
					Preconditions.checkArgument(expr instanceof ConstantExpression, "error class: %s", expr.getClass());
				});
				break;
			default:
				throw new UnsupportedOperationException("unknown RowExpressionAddition");
		}
	}


    @Override
	protected void defineReturnType(RowExpression... arguments) {
		Preconditions.checkArgument(arguments[0] instanceof ConstantExpression);
		switch (Type.valueOf(RowExpressions.getString((ConstantExpression) arguments[0]))) {
			case spider_filter:
			case groupingid_filter:
				// Both modes pass argument 1 through, so its type is the result type.
				returnType = arguments[1].getType();
				break;
			default:
				throw new UnsupportedOperationException("unknown RowExpressionAddition");
		}
	}

	@Override
	public BytecodeNode generateCall(RowExpressionCompiler rowExpressionCompiler, CompilerContext context) {
		Preconditions.checkArgument(arguments[0] instanceof ConstantExpression);
		switch (Type.valueOf(RowExpressions.getString((ConstantExpression) arguments[0]))) {
			//直接调用arguments[1]的生成代码方法
			case spider_filter:
				// Argument 2 is checked to be constant but plays no part in the generated code.
				return rowExpressionCompiler.compile(arguments[1],context);
			case groupingid_filter:
				List<RowExpression> conditions = new ArrayList<>();
				//TODO optimize
				for (int i = 3; i < arguments.length; i++) {
					// One equality per candidate id: ("groupingid_filter", x, gid, 1, 3) compiles
					// to IF(OR(1 = gid, 3 = gid), x, null).
					conditions.add(new EqualsFunction(arguments[i], arguments[2]));
				}
				return rowExpressionCompiler.compile(new IF(new OR(conditions.toArray(new RowExpression[0])), arguments[1],
						RowExpressions.constantNull()),context);
			default:
				throw new UnsupportedOperationException("unknown RowExpressionAddition");
		}
	}

	public enum Type {
		spider_filter,
		groupingid_filter
	}


	public static void registerGroupingIdFilter() {
			FilterGroupingSetsAggregator.registerFilterConverter(rowExpression -> {
			if (rowExpression instanceof RowExpressionAddition) {
				Preconditions.checkArgument(rowExpression instanceof RowExpressionAddition);
				RowExpressionAddition expr = (RowExpressionAddition) rowExpression;
				// Only groupingid_filter is accepted; a spider_filter expression fails this check
				// instead of returning null.
				Preconditions.checkArgument(Type.valueOf(RowExpressions.getString((ConstantExpression) expr.arguments[0])) == Type.groupingid_filter);
				LongList value = new LongArrayList();
				// Candidate ids are read as longs, so each constant's value must be a Number or
				// the cast throws ClassCastException.
				for (int i = 3; i < expr.arguments.length; i++) {
					value.add(((Number) (((ConstantExpression) expr.arguments[i]).getValue())).longValue());
				}
				// Argument 2 becomes the grouping id variable and argument 1 the value variable;
				// either cast fails if the argument is not a plain variable reference.
				return new FilterGroupingSetsAggregator.Filter((VariableReferenceExpression) expr.arguments[2], value, (VariableReferenceExpression) expr.arguments[1]);
			}
			// Null tells the aggregator that this converter does not handle the expression.
			return null;
		});
	}
}
