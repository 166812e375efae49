/*
 * Handles rank called with no arguments. It sets a Rank function and the Double type on the
 * builder and reads no child node or index.
 */
package com.solberix.selector.helper.formula.window;

import com.solberix.constant.Type;
import com.solberix.expression.impl.parse.node.FunctionNode;
import com.solberix.selector.helper.formula.DimensionFunctionNodeContext;
import com.solberix.selector.impl.window.rank.Rank;

public class RankEmptyParser extends WindowFunctionNodeChildrenParser {
	@Override
	public void parse(FunctionNode functionNode, DimensionFunctionNodeContext context, WindowDimensionBuilder builder) {
		builder.setFunction(new Rank()).setType(Type.Double);
	}
}
