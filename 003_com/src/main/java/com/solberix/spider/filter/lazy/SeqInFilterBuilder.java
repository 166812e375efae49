/*
 * Builds a membership filter: the candidate values are converted once, at build time, into a set
 * whose element type matches the column type, and each row's raw detail value is then looked up in
 * it. Converting first matters because Set.contains relies on equals, and an Integer row value is
 * not equal to a Long or String candidate left as it was.
 */
package com.solberix.spider.filter.lazy;

import com.solberix.api.model.ColReadService;
import com.solberix.constant.TypeVisitor;
import com.solberix.utils.CastUtils;

import java.util.Set;

class SeqInFilterBuilder implements SpiderFilterBuilder {

    private final ColReadService service;
    private final Object[] in;

    public SeqInFilterBuilder(ColReadService service, Object[] in) {
        this.service = service;
        this.in = in;
    }

    @Override
    public SpiderFilter build() {
        // The lambda captures this set, so conversion is paid once per build rather than once per
        // row.
        Set<?> set = toSet();
        return row -> set.contains(service.getDetailValue(row));
    }

    private Set<?> toSet() {
        return service.getType().accept(new TypeVisitor<Set<?>>() {
            @Override
            public Set<?> visitBool() {
                return CastUtils.toBooleanSet(in);
            }

            @Override
            public Set<?> visitInt() {
                return CastUtils.toIntSet(in);
            }

            @Override
            public Set<?> visitFloat() {
                return CastUtils.toFloatSet(in);
            }

            @Override
            public Set<?> visitLong() {
                return CastUtils.toLongSet(in);
            }

            @Override
            public Set<?> visitDouble() {
                return CastUtils.toDoubleSet(in);
            }

            @Override
            public Set<?> visitString() {
                return CastUtils.toStringSet(in);
            }

            @Override
            public Set<?> visitDate() {
                return CastUtils.toDateSet(in);
            }

            @Override
            public Set<?> visitTime() {
                return CastUtils.toTimeSet(in);
            }

            @Override
            public Set<?> visitTimestamp() {
                return CastUtils.toTimestampSet(in);
            }
        });
    }
}
