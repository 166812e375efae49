/*
 * Marks window functions that are also projection functions, so implementations supply a name and
 * parameter list.
 */
package com.solberix.impl.criterion.projection.window.function.aggregate;

import com.solberix.api.criterion.projection.Function;
import com.solberix.api.criterion.projection.Projection;
import com.solberix.impl.criterion.projection.window.function.WindowFunction;

public interface AggregateFunction extends WindowFunction, Function<Projection> {

}
