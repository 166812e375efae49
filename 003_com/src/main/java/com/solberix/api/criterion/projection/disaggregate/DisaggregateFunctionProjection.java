package com.solberix.api.criterion.projection.disaggregate;

import com.solberix.api.criterion.projection.DisaggregateFunctionProjectionVisitor;

/**
 * A row-wise function applied to a disaggregate operand.
 */
public interface DisaggregateFunctionProjection extends DisaggregateProjection {

    <T> T acceptDisaggregate(DisaggregateFunctionProjectionVisitor<T> visitor);
}
