/*
 * Puts a new Rank on the builder as the window function. It reads no child node and never calls
 * getIndex, so it can fill an argument slot that the function call does not have.
 */
package com.solberix.selector.helper.formula.window;

import com.solberix.expression.impl.parse.node.FunctionNode;
import com.solberix.selector.helper.formula.DimensionFunctionNodeContext;
import com.solberix.selector.impl.window.rank.Rank;

public class EmptyWindowOrderTypeParser extends WindowFunctionNodeChildrenParser {
	
	private static final String COMMON = "COMMON";
	private static final String UNIQUE = "UNIQUE";
	private static final String DENSE = "DENSE";
	
	@Override
	public void parse(FunctionNode functionNode, DimensionFunctionNodeContext context, WindowDimensionBuilder builder) {
		builder.setFunction(new Rank());
	}
}
