/*
 * Resolves the date path for an extended date projection by letting the projection dispatch into a
 * DisaggregateDatePathTypeVisitor built from the path-to-function map given at construction. All
 * other projection kinds fall back to the throwing defaults of AbsExtendDateProjectionVisitor.
 */
package com.solberix.adapt.parser.impl.converter.group.period;

import com.solberix.api.criterion.projection.disaggregate.BasicDisaggregateFunction;
import com.solberix.impl.criterion.projection.disaggregate.DisaggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.extend.DateFunctionProjection;

import java.util.Map;

/**
 * 处理Extend逻辑的时候，只需要处理baseProjection即可
 *
 * @see com.solberix.impl.criterion.projection.extend.DateFunctionProjection
 */
public class ExtendPeriodDatePathTypeVisitor extends AbsExtendDateProjectionVisitor<PeriodDatePathType> {

    Map<PeriodDatePathType, BasicDisaggregateFunction> periodDatePathType;

    public ExtendPeriodDatePathTypeVisitor(Map<PeriodDatePathType, BasicDisaggregateFunction> periodDatePathType) {
        this.periodDatePathType = periodDatePathType;
    }

    @Override
    public PeriodDatePathType visit(DateFunctionProjection dateFunctionProjection) {
        // A new DisaggregateDatePathTypeVisitor is built on every call, so the map's current
        // contents are expanded again each time.
        return dateFunctionProjection.acceptDisaggregate(new DisaggregateDatePathTypeVisitor(periodDatePathType));
    }

    @Override
    public PeriodDatePathType visit(DisaggregateBasicFunctionProjection disaggregateBasicFunctionProjection) {
        return disaggregateBasicFunctionProjection.acceptDisaggregate(new DisaggregateDatePathTypeVisitor(periodDatePathType));
    }
}
