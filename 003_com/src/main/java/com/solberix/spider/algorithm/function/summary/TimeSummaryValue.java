/*
 * Base for Time aggregates: whatever type is requested, their empty columnar is a TimeColumnar.
 */
package com.solberix.spider.algorithm.function.summary;

import com.solberix.api.data.columnar.Columnar;
import com.solberix.constant.Type;
import com.solberix.spider.common.struct.columnar.TimeColumnar;

public abstract class TimeSummaryValue extends AbstractSummaryValue {
    @Override
    public Columnar createEmptyColumnar(Type type) {
        return TimeColumnar.empty();
    }

}
