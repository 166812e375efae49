/*
 * Base for date summary values that returns an empty date column regardless of the requested type.
 */
package com.solberix.spider.algorithm.function.summary;

import com.solberix.api.data.columnar.Columnar;
import com.solberix.constant.Type;
import com.solberix.spider.common.struct.columnar.DateColumnar;

public abstract class DateSummaryValue extends AbstractSummaryValue {

    @Override
    public Columnar createEmptyColumnar(Type type) {
        return DateColumnar.empty();
    }
}
