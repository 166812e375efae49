/*
 * Base for string aggregates: whatever type is requested, their empty columnar is a
 * StringColumnar.
 */
package com.solberix.spider.algorithm.function.summary;

import com.solberix.api.data.columnar.Columnar;
import com.solberix.constant.Type;
import com.solberix.spider.common.struct.columnar.StringColumnar;

public abstract class StringSummaryValue extends AbstractSummaryValue {
    @Override
    public Columnar createEmptyColumnar(Type type) {
        return StringColumnar.empty();
    }
}
