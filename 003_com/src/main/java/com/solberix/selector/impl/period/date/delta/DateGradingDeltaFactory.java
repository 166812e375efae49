/*
 * Gives callers a single static entry point: it wraps the projection, grading and function in a
 * new DateGradingDeltaCreator and returns its create result, so the creator's exceptions pass
 * through unchanged.
 */
package com.solberix.selector.impl.period.date.delta;

import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.criterion.projection.disaggregate.BasicDisaggregateFunction;
import com.solberix.api.criterion.projection.disaggregate.DisaggregateProjection;
import com.solberix.constant.SummaryDateGroupType;

public class DateGradingDeltaFactory {

    public static Projection dateDelta(DisaggregateProjection prjection, SummaryDateGroupType type, BasicDisaggregateFunction function){
        return new DateGradingDeltaCreator(prjection,type,function).create();
    }

}
