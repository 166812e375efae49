/*
 * Returns the list of period time levels for date-function projections and basic disaggregate
 * projections by handing each one to AllPeriodTimeLevelVisitor. Other projection kinds keep the
 * behavior inherited from AbsExtendDateProjectionVisitor.
 */
package com.solberix.adapt.parser.impl.converter.group.period;

import com.solberix.impl.criterion.projection.disaggregate.DisaggregateBasicFunctionProjection;
import com.solberix.impl.criterion.projection.extend.DateFunctionProjection;
import com.solberix.impl.operator.group.PeriodTimeLevel;

import java.util.List;

public class ExtendPeriodTimeLevelVisitor extends AbsExtendDateProjectionVisitor<List<PeriodTimeLevel>> {

    @Override
    public List<PeriodTimeLevel> visit(DateFunctionProjection dateFunctionProjection) {
        // Both overrides use a fresh AllPeriodTimeLevelVisitor through acceptDisaggregate, so the
        // two projection kinds produce their levels the same way.
        return dateFunctionProjection.acceptDisaggregate(new AllPeriodTimeLevelVisitor());
    }

    @Override
    public List<PeriodTimeLevel> visit(DisaggregateBasicFunctionProjection disaggregateBasicFunctionProjection) {
        return disaggregateBasicFunctionProjection.acceptDisaggregate(new AllPeriodTimeLevelVisitor());
    }
}
