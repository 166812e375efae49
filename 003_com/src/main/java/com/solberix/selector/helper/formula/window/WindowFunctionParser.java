/*
 * Handles the first argument of a window function such as WINDOW_SUM. It parses that argument into
 * a Dimension, and the outer function's name picks both the AggBasicFunction to apply and the
 * result type. It also copies the argument's alias onto the builder. Both switches accept the same
 * nine functions, so a name outside them throws UnsupportedOperationException.
 */
package com.solberix.selector.helper.formula.window;

import com.solberix.constant.Type;
import com.solberix.expression.api.function.AnalysisFunction;
import com.solberix.expression.impl.parse.node.FormulaNode;
import com.solberix.expression.impl.parse.node.FunctionNode;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.api.dimension.FixedAggregateFunction;
import com.solberix.selector.helper.formula.DimensionFunctionNodeContext;
import com.solberix.selector.helper.formula.SpecialFormulaNodeParser;
import com.solberix.selector.impl.window.WindowFunction;
import com.solberix.selector.impl.window.agg.AggBasicFunction;

public class WindowFunctionParser extends WindowFunctionNodeChildrenParser {
	
	@Override
	public void parse(FunctionNode functionNode, DimensionFunctionNodeContext context, WindowDimensionBuilder builder) {
		FormulaNode childrenNode = functionNode.getChildrenNode(getIndex());
		// The argument is parsed as a plain dimension whatever the agg flag is; the flag only
		// affects how the partition is read.
		Dimension dimension = new SpecialFormulaNodeParser(childrenNode, context).parse();
		builder.setFunction(getWindowFunction(functionNode.getName(), dimension))
				.setType(getWindowResultType(functionNode.getName(), dimension))
				.setAlias(dimension.getAlias());
	}
	
	/**
	 * Averages, sums, variances, standard deviations and medians give Double. Both counts give
	 * Long. MAX and MIN keep the input type, so the maximum of a Long column stays Long.
	 */
	private Type getWindowResultType(String name, Dimension dimension) {
		AnalysisFunction function = AnalysisFunction.getFunction(name);
		switch (function) {
			case WINDOW_AVG:
			case WINDOW_SUM:
			case WINDOW_VAR:
			case WINDOW_STDEV:
			case WINDOW_MEDIAN:
				return Type.Double;
			case WINDOW_COUNT:
			case WINDOW_COUNTD:
				return Type.Long;
			case WINDOW_MAX:
			case WINDOW_MIN:
				return dimension.getType();
			default:
				throw new UnsupportedOperationException("Unsupported window function: " + function);
		}
	}
	
	/**
	 * Each function maps to an AggBasicFunction over the parsed dimension; for example
	 * WINDOW_COUNTD gives DISTINCT_COUNT.
	 */
	private WindowFunction getWindowFunction(String name, Dimension dimension) {
		AnalysisFunction function = AnalysisFunction.getFunction(name);
		switch (function) {
			case WINDOW_AVG:
				return new AggBasicFunction(FixedAggregateFunction.AVG, dimension);
			case WINDOW_SUM:
				return new AggBasicFunction(FixedAggregateFunction.SUM, dimension);
			case WINDOW_VAR:
				return new AggBasicFunction(FixedAggregateFunction.VARIANCE, dimension);
			case WINDOW_STDEV:
				return new AggBasicFunction(FixedAggregateFunction.STANDARD_DEVIATION, dimension);
			case WINDOW_MIN:
				return new AggBasicFunction(FixedAggregateFunction.MIN, dimension);
			case WINDOW_MAX:
				return new AggBasicFunction(FixedAggregateFunction.MAX, dimension);
			case WINDOW_COUNT:
				return new AggBasicFunction(FixedAggregateFunction.COUNT, dimension);
			case WINDOW_COUNTD:
				return new AggBasicFunction(FixedAggregateFunction.DISTINCT_COUNT, dimension);
			case WINDOW_MEDIAN:
				return new AggBasicFunction(FixedAggregateFunction.MEDIAN, dimension);
			default:
				throw new UnsupportedOperationException("Unsupported window function " + function);
		}
	}
	
}
