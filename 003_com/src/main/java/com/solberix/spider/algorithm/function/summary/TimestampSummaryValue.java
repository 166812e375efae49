/*
 * Base for Timestamp aggregates: whatever type is requested, their empty columnar is a
 * TimestampColumnar.
 */
package com.solberix.spider.algorithm.function.summary;

import com.solberix.api.data.columnar.Columnar;
import com.solberix.constant.Type;
import com.solberix.spider.common.struct.columnar.TimestampColumnar;

public abstract class TimestampSummaryValue extends AbstractSummaryValue {
    @Override
    public Columnar createEmptyColumnar(Type type) {
        return TimestampColumnar.empty();
    }

}
