/*
 * Builds a strictly less-than filter, picked through a TypeVisitor on the column's type. Int,
 * float and long row values are widened to double and checked with CompareUtils.compareDouble, as
 * are double row values, so every numeric branch compares in double precision. String, date, time
 * and timestamp rows are cast to their class and checked with CompareUtils.compare. The target is
 * converted inside each lambda, so it is converted again for every row tested.
 */
package com.solberix.spider.filter.lazy;

import com.solberix.api.model.ColReadService;
import com.solberix.constant.TypeVisitor;
import com.solberix.utils.CastUtils;
import com.solberix.utils.CompareUtils;

import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;

class SeqLessFilterBuilder implements SpiderFilterBuilder {

    private final ColReadService service;
    private final Object value;

    public SeqLessFilterBuilder(ColReadService service, Object value) {
        this.service = service;
        this.value = value;
    }

    @Override
    public SpiderFilter build() {
        return service.getType().accept(new TypeVisitor<SpiderFilter>() {
            @Override
            public SpiderFilter visitBool() {
                // false is treated as less than true
                return row -> !service.getBoolDetailValue(row) && CastUtils.toBoolean(value);
            }

            @Override
            public SpiderFilter visitInt() {
                // For example, row value 3 becomes 3.0, and against a target of 4.5 compareDouble
                // returns a negative result, so the row passes.
                return row -> CompareUtils.compareDouble(CastUtils.toDouble(service.getIntDetailValue(row)), CastUtils.toDouble(value)) < 0;
            }

            @Override
            public SpiderFilter visitFloat() {
                return row -> CompareUtils.compareDouble(CastUtils.toDouble(service.getFloatDetailValue(row)), CastUtils.toDouble(value)) < 0;
            }

            @Override
            public SpiderFilter visitLong() {
                return row -> CompareUtils.compareDouble(CastUtils.toDouble(service.getLongDetailValue(row)), CastUtils.toDouble(value)) < 0;
            }

            @Override
            public SpiderFilter visitDouble() {
                return row -> CompareUtils.compareDouble(service.getDoubleDetailValue(row), CastUtils.toDouble(value)) < 0;
            }

            @Override
            public SpiderFilter visitString() {
                // String order is whatever CompareUtils.compare defines; the cast requires the
                // detail value to be a String.
                return row -> CompareUtils.compare((String) service.getDetailValue(row), CastUtils.toString(value)) < 0;
            }

            @Override
            public SpiderFilter visitDate() {
                return row -> CompareUtils.compare((Date) service.getDetailValue(row), CastUtils.toDate(value)) < 0;
            }

            @Override
            public SpiderFilter visitTime() {
                return row -> CompareUtils.compare((Time) service.getDetailValue(row), CastUtils.toTime(value)) < 0;
            }

            @Override
            public SpiderFilter visitTimestamp() {
                // A row passes only when CompareUtils.compare returns a strictly negative result,
                // so an equal timestamp is rejected.
                return row -> CompareUtils.compare((Timestamp) service.getDetailValue(row), CastUtils.toTimestamp(value)) < 0;
            }
        });
    }
}
