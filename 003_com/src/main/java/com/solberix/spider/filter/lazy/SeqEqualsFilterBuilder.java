/*
 * Builds an equality filter that fits the column's type: the type's visitor picks a lambda that
 * reads the row with the matching typed getter and compares it with the target value. The target
 * is converted through CastUtils inside each lambda, so that conversion runs for every row tested,
 * not once at build time. Boolean and numeric types compare primitives with ==, while string,
 * date, time and timestamp values go through CompareUtils.compare and test for zero.
 */
package com.solberix.spider.filter.lazy;

import com.solberix.api.model.ColReadService;
import com.solberix.constant.TypeVisitor;
import com.solberix.utils.CastUtils;
import com.solberix.utils.CompareUtils;

import java.sql.Time;
import java.sql.Timestamp;
import java.util.Date;

class SeqEqualsFilterBuilder implements SpiderFilterBuilder {

    private final ColReadService service;
    private final Object value;

    public SeqEqualsFilterBuilder(ColReadService service, Object value) {
        this.service = service;
        this.value = value;
    }

    @Override
    public SpiderFilter build() {
        // The branch is picked from the type the service reports when build runs, so the returned
        // filter keeps that choice afterwards.
        return service.getType().accept(new TypeVisitor<SpiderFilter>() {
            @Override
            public SpiderFilter visitBool() {
                return row -> service.getBoolDetailValue(row) == CastUtils.toBoolean(value);
            }

            @Override
            public SpiderFilter visitInt() {
                return row -> service.getIntDetailValue(row) == CastUtils.toInt(value);
            }

            @Override
            public SpiderFilter visitFloat() {
                // Primitive == on floating values means a NaN row value never matches, not even a
                // NaN target.
                return row -> service.getFloatDetailValue(row) == CastUtils.toFloat(value);
            }

            @Override
            public SpiderFilter visitLong() {
                return row -> service.getLongDetailValue(row) == CastUtils.toLong(value);
            }

            @Override
            public SpiderFilter visitDouble() {
                return row -> service.getDoubleDetailValue(row) == CastUtils.toDouble(value);
            }

            @Override
            public SpiderFilter visitString() {
                // The row value is cast to String, so this branch requires the column's detail
                // values to be strings.
                return row -> CompareUtils.compare((String) service.getDetailValue(row), CastUtils.toString(value)) == 0;
            }

            @Override
            public SpiderFilter visitDate() {
                return row -> CompareUtils.compare((Date) service.getDetailValue(row), CastUtils.toDate(value)) == 0;
            }

            @Override
            public SpiderFilter visitTime() {
                return row -> CompareUtils.compare((Time) service.getDetailValue(row), CastUtils.toTime(value)) == 0;
            }

            @Override
            public SpiderFilter visitTimestamp() {
                return row -> CompareUtils.compare((Timestamp) service.getDetailValue(row), CastUtils.toTimestamp(value)) == 0;
            }
        });
    }
}
