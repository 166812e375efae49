/*
 * Turns a rank function node into a window dimension. It picks a fixed sequence of child parsers
 * from the number of arguments and lets WindowFunctionNodeParserImpl run them in order over one
 * WindowDimensionBuilder. One argument runs the windowDimension parser and then the emptyOrderType
 * parser. Two arguments add windowOrder between them. Three arguments use windowOrderType in place
 * of emptyOrderType. The type is set to Double after the child parsers run and before build, so
 * build's type check always passes here.
 */
package com.solberix.selector.helper.formula.window;

import com.solberix.constant.Type;
import com.solberix.expression.impl.parse.node.FunctionNode;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.helper.formula.DimensionFunctionNodeContext;
import com.solberix.selector.helper.formula.FunctionNodeChildrenParsers;
import com.solberix.selector.helper.formula.ParamListType;

import java.util.HashMap;
import java.util.Map;

public class RankFunctionNodeParserFactory {
	/**
	 * Filled once in the static block and only read afterwards. Every call with the same argument
	 * count shares the same parser objects.
	 */
	private static final Map<ParamListType, WindowFunctionNodeParser> childrenParsers = new HashMap<ParamListType, WindowFunctionNodeParser>();
	
	static {
		childrenParsers.put(ParamListTypeCreator.zero(),
				WindowFunctionNodeParserImpl.create(
						FunctionNodeChildrenParsers.rankEmpty()));
		childrenParsers.put(ParamListTypeCreator.one(),
				WindowFunctionNodeParserImpl.create(
						FunctionNodeChildrenParsers.windowDimension(),
						FunctionNodeChildrenParsers.emptyOrderType()));
		childrenParsers.put(ParamListTypeCreator.two(),
				WindowFunctionNodeParserImpl.create(
						FunctionNodeChildrenParsers.windowDimension(),
						FunctionNodeChildrenParsers.windowOrder(),
						FunctionNodeChildrenParsers.emptyOrderType()));
		childrenParsers.put(ParamListTypeCreator.three(),
				WindowFunctionNodeParserImpl.create(
						FunctionNodeChildrenParsers.windowDimension(),
						FunctionNodeChildrenParsers.windowOrder(),
						FunctionNodeChildrenParsers.windowOrderType()));
	}
	
	
	/**
	 * For rank(a, b) the key has size two, which selects the dimension, order and empty order-type
	 * parsers.
	 */
	public static Dimension parse(FunctionNode functionNode, DimensionFunctionNodeContext context) {
		ParamListType paramListType = ParamListTypeCreator.paramListType(functionNode);
		WindowFunctionNodeParser parser = childrenParsers.get(paramListType);
		// Any argument count with no table entry, such as four, ends here before any parsing
		// starts.
		if (parser == null) {
			throw new IllegalArgumentException("rank function takes at most three arguments");
		}
		return parser
				.parse(functionNode, context)
				.setType(Type.Double)
				.build();
	}
	
}
