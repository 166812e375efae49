/*
 * Declares no methods or constants; it is an empty interface.
 */
package com.solberix.selector.helper.formula.window;

public interface WindowDimensionCreatorStrategy {
	
}
