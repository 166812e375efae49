/*
 * Base for boolean summary values that returns an empty bool column regardless of the requested
 * type.
 */
package com.solberix.spider.algorithm.function.summary;

import com.solberix.api.data.columnar.Columnar;
import com.solberix.constant.Type;
import com.solberix.spider.common.struct.columnar.BoolColumnar;

public abstract class BoolSummaryValue extends AbstractSummaryValue {


    @Override
    public Columnar createEmptyColumnar(Type type) {
        return BoolColumnar.empty();
    }
}
