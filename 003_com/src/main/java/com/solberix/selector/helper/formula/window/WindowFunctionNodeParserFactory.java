/*
 * Turns a window function node with one to four arguments into a Dimension. The argument count
 * selects a sequence of child parsers from a static table. Argument one goes to windowFunction,
 * then windowDimension, windowOrder and windowFrame are added as more arguments appear. The chosen
 * parser fills a builder, and build validates it. Unlike the rank factory, no type is forced here;
 * the type must come from a child parser.
 */
package com.solberix.selector.helper.formula.window;

import com.solberix.expression.impl.parse.node.FunctionNode;
import com.solberix.selector.api.dimension.Dimension;
import com.solberix.selector.helper.formula.DimensionFunctionNodeContext;
import com.solberix.selector.helper.formula.FunctionNodeChildrenParsers;
import com.solberix.selector.helper.formula.ParamListType;

import java.util.HashMap;
import java.util.Map;

public class WindowFunctionNodeParserFactory {
	/**
	 * Filled once in the static block. The stored parser objects are reused across calls, and
	 * their index is reset on each run.
	 */
	private static final Map<ParamListType, WindowFunctionNodeParser> childrenParsers = new HashMap<ParamListType, WindowFunctionNodeParser>();
	
	static {
		childrenParsers.put(ParamListTypeCreator.one(),
				WindowFunctionNodeParserImpl.create(
						FunctionNodeChildrenParsers.windowFunction()));
		
		childrenParsers.put(ParamListTypeCreator.two(),
				WindowFunctionNodeParserImpl.create(
						FunctionNodeChildrenParsers.windowFunction(),
						FunctionNodeChildrenParsers.windowDimension()));
		
		childrenParsers.put(ParamListTypeCreator.three(),
				WindowFunctionNodeParserImpl.create(
						FunctionNodeChildrenParsers.windowFunction(),
						FunctionNodeChildrenParsers.windowDimension(),
						FunctionNodeChildrenParsers.windowOrder()));
		
		childrenParsers.put(ParamListTypeCreator.four(),
				WindowFunctionNodeParserImpl.create(
						FunctionNodeChildrenParsers.windowFunction(),
						FunctionNodeChildrenParsers.windowDimension(),
						FunctionNodeChildrenParsers.windowOrder(),
						FunctionNodeChildrenParsers.windowFrame()));
	}
	
	/**
	 * For four arguments, parsers at positions 0 to 3 handle the function, the partition, the
	 * order and the frame in that order.
	 */
	public static Dimension parse(FunctionNode functionNode, DimensionFunctionNodeContext context) {
		ParamListType paramListType = ParamListTypeCreator.paramListType(functionNode);
		WindowFunctionNodeParser parser = childrenParsers.get(paramListType);
		// A call with zero arguments, or with five or more, has no table entry and is rejected
		// here.
		if (parser == null) {
			throw new IllegalArgumentException("window function takes one to four arguments");
		}
		return parser
				.parse(functionNode, context)
				.build();
	}
	
}
