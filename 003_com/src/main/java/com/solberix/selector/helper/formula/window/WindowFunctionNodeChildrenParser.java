/*
 * Base class for parsers that each handle one argument position of a window or rank call and write
 * their result into a WindowDimensionBuilder. The position is set through setIndex just before
 * parse, and subclasses that read an argument get it back through getIndex.
 */
package com.solberix.selector.helper.formula.window;

import com.solberix.selector.helper.formula.DimensionFunctionNodeContext;
import com.solberix.selector.helper.formula.FunctionNodeChildrenParser;

public abstract class WindowFunctionNodeChildrenParser implements FunctionNodeChildrenParser<DimensionFunctionNodeContext, WindowDimensionBuilder> {
	/**
	 * -1 marks that no position has been set; getIndex refuses to return it.
	 */
	protected int index = -1;
	
	public int getIndex() {
		if (index == -1) {
			throw new UnsupportedOperationException("function param index is -1 !");
		}
		return index;
	}
	
	@Override
	public WindowFunctionNodeChildrenParser setIndex(int index) {
		this.index = index;
		return this;
	}
}
