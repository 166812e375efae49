/*
 * Contract for aggregation entries: each supplies its backing script function object.
 */
package com.solberix.selector.helper.function;

import com.fr.script.AbstractFunction;

public interface AggFunction {
    AbstractFunction getExpression();
}
