/*
 * Static factories for ParamListType keys that describe how many arguments a function node has.
 * The window and rank factories use them to register their parser tables and to look up the entry
 * for a node.
 */
package com.solberix.selector.helper.formula.window;

import com.solberix.expression.impl.parse.node.FunctionNode;
import com.solberix.selector.helper.formula.ParamListType;

public class ParamListTypeCreator {
	public static ParamListType paramListType(int size) {
		return new ParamListType(size);
	}
	
	public static ParamListType one() {
		return new ParamListType(1);
	}
	
	public static ParamListType zero() {
		return new ParamListType(0);
	}
	
	public static ParamListType two() {
		return new ParamListType(2);
	}
	
	public static ParamListType three() {
		return new ParamListType(3);
	}
	
	public static ParamListType four() {
		return new ParamListType(4);
	}
	
	/**
	 * The key comes from the node's child count, so a call with two arguments gives the same size
	 * as two().
	 */
	public static ParamListType paramListType(FunctionNode functionNode) {
		return new ParamListType(functionNode.getChildrenSize());
	}
}
