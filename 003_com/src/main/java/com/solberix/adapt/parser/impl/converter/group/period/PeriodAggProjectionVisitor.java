/*
 * Turns an aggregate basic function projection into a Polars expression node for its inner
 * projection, leaving the aggregation itself out. Other projection kinds use the behavior of
 * AbsExtendDateProjectionVisitor.
 */
package com.solberix.adapt.parser.impl.converter.group.period;

import com.solberix.adapt.parser.impl.converter.PolarsExpNode;
import com.solberix.adapt.parser.impl.converter.select.field.ExpConverter;
import com.solberix.impl.criterion.projection.aggregate.AggregateBasicFunctionProjection;

public class PeriodAggProjectionVisitor extends AbsExtendDateProjectionVisitor<PolarsExpNode> {
    ExpConverter expConverter;

    public PeriodAggProjectionVisitor(ExpConverter expConverter) {
        this.expConverter = expConverter;
    }

    @Override
    public PolarsExpNode visit(AggregateBasicFunctionProjection aggregateBasicFunctionProjection) {
        // Only the wrapped projection is converted, with false as the second argument, through the
        // ExpConverter given at construction.
        return expConverter.convert(aggregateBasicFunctionProjection.getProjection(), false);
    }
}
