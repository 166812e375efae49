/*
 * Exposes an aggregate function by name, with row-wise operands. acceptAggregate takes its own
 * visitor type, separate from the class-based accept that Projection declares.
 */
package com.solberix.api.criterion.projection.aggregate;

import com.solberix.api.criterion.projection.AggregateFunctionProjectionVisitor;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateProjection;

import java.util.List;

/**
 * An aggregate function applied to disaggregate operands.
 */
public interface AggregateFunctionProjection extends AggregateProjection {

    String getFunctionName();

    List<DisaggregateProjection> getParas();

    <T> T acceptAggregate(AggregateFunctionProjectionVisitor<T> visitor);
}
