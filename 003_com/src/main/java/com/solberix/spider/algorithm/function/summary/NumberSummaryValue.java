/*
 * Base for the numeric summaries here that store their result in a plain primitive column. It
 * picks an empty typed column for Int, Float, Long or Double output.
 */
package com.solberix.spider.algorithm.function.summary;

import com.solberix.api.data.columnar.Columnar;
import com.solberix.constant.Type;
import com.solberix.spider.common.struct.columnar.DoubleColumnar;
import com.solberix.spider.common.struct.columnar.FloatColumnar;
import com.solberix.spider.common.struct.columnar.IntColumnar;
import com.solberix.spider.common.struct.columnar.LongColumnar;

public abstract class NumberSummaryValue extends AbstractSummaryValue {

    @Override
    public Columnar createEmptyColumnar(Type type) {
        switch (type) {
            case Int:
                return IntColumnar.empty();
            case Float:
                return FloatColumnar.empty();
            case Long:
                return LongColumnar.empty();
            case Double:
                return DoubleColumnar.empty();
            default:
                // Any other type throws, with the type's name as the message.
                throw new IllegalStateException(String.valueOf(type));
        }
    }


}
