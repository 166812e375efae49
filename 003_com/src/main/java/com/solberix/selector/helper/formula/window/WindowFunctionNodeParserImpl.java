/*
 * Runs a fixed list of child parsers over a fresh WindowDimensionBuilder. It first decides the agg
 * flag, and for rank functions the Rank function too. It then gives each child parser its list
 * position as the argument index and calls it in order, so later parsers can overwrite fields set
 * by earlier ones.
 */
package com.solberix.selector.helper.formula.window;

import com.solberix.expression.api.function.AnalysisFunction;
import com.solberix.expression.api.function.AnalysisFunctionManager;
import com.solberix.expression.impl.parse.node.FunctionNode;
import com.solberix.selector.helper.formula.DimensionFunctionNodeContext;
import com.solberix.selector.impl.window.rank.Rank;

import java.util.Arrays;
import java.util.List;

public class WindowFunctionNodeParserImpl extends WindowFunctionNodeParser {
	
	private final List<WindowFunctionNodeChildrenParser> childrenParsers;
	
	
	public WindowFunctionNodeParserImpl(List<WindowFunctionNodeChildrenParser> childrenParsers) {
		this.childrenParsers = childrenParsers;
	}
	
	
	public static WindowFunctionNodeParser create(WindowFunctionNodeChildrenParser... parsers) {
		// Wraps the varargs array in a fixed-size list; the order given here becomes the argument
		// index order.
		return new WindowFunctionNodeParserImpl(Arrays.asList(parsers));
	}
	
	
	@Override
	public WindowDimensionBuilder parse(FunctionNode functionNode, DimensionFunctionNodeContext context) {
		WindowDimensionBuilder windowDimensionBuilder = new WindowDimensionBuilder();
		WindowParserHelper helper = new WindowParserHelper();
		// The agg flag has to be set before the loop, because WindowDimensionParser reads it while
		// resolving the partition.
		if (AnalysisFunctionManager.isWindowRankFunction(functionNode.getName())) {
			// For rank functions, agg is true only when the name matches RANK_AGG, and no child
			// node is read, so a rank call with no arguments works here.
			windowDimensionBuilder.setAgg(AnalysisFunction.RANK_AGG.match(functionNode.getName()));
			windowDimensionBuilder.setFunction(new Rank());
		} else {
			// For other window functions, the agg flag follows whether the first argument is an
			// aggregate formula; this needs at least one child, which the window factory's table
			// guarantees.
			windowDimensionBuilder.setAgg(helper.isAggFormulaNode(functionNode.getChildrenNode(0), context));
		}
		for (int i = 0; i < childrenParsers.size(); i++) {
			// setIndex changes the shared parser's state just before parse uses it.
			childrenParsers.get(i).setIndex(i).parse(functionNode, context, windowDimensionBuilder);
		}
		return windowDimensionBuilder;
	}
}
