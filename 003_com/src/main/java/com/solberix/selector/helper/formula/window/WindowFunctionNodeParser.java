/*
 * Fixes the generic FunctionNodeParser types to the dimension context and WindowDimensionBuilder,
 * returning a builder.
 */
package com.solberix.selector.helper.formula.window;

import com.solberix.selector.helper.formula.DimensionFunctionNodeContext;
import com.solberix.selector.helper.formula.FunctionNodeParser;

public abstract class WindowFunctionNodeParser implements FunctionNodeParser<DimensionFunctionNodeContext, WindowDimensionBuilder> {
	
}
