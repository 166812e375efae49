/*
 * A single shared registry of operator converters that picks the first registered converter
 * matching an operator and applies it. When none matches, it falls back to DefaultConvertor, which
 * returns the operator unchanged, so convert can be called with any operator.
 */
package com.solberix.adapt.cache.etl.cache.impl.convert;

import com.solberix.adapt.cache.etl.cache.api.ConnectOperatorConvert;
import com.solberix.api.etl.SubjectContext;
import com.solberix.api.operator.ETLOperator;

import java.util.ArrayList;
import java.util.List;

public enum ETLOperatorConverters implements ConnectOperatorConvert<ETLOperator, SubjectContext> {
    IN;
    /**
     * Kept in registration order, which decides which converter wins when several match; this one
     * ArrayList is shared by every caller of IN.
     */
    private final List<ConnectOperatorConvert<ETLOperator, SubjectContext>> converts = new ArrayList<>();

    public void register(ConnectOperatorConvert<ETLOperator, SubjectContext> convert) {
        converts.add(convert);
    }

    public void clear() {
        converts.clear();
    }

    @Override
    public boolean match(ETLOperator etlOperator) {
        // Always true, which leaves the choice of converter to convert.
        return true;
    }

    @Override
    public ETLOperator convert(ETLOperator operator, SubjectContext subjectContext) {
        return converts.stream()
                .filter(co -> co.match(operator))
                .findFirst().orElse(new DefaultConvertor())
                .convert(operator, subjectContext);
    }

    public static class DefaultConvertor implements ConnectOperatorConvert<ETLOperator, SubjectContext> {
        @Override
        public boolean match(ETLOperator etlOperator) {
            return true;
        }

        @Override
        public ETLOperator convert(ETLOperator operator, SubjectContext subjectContext) {
            return operator;
        }
    }
}
