/*
 * Adapts a raw search value to the column's value type. Whichever visit method is called converts
 * the stored object with CastUtils to that type and runs the matching search overload of the given
 * operator against the given reader.
 */
package com.solberix.api.model.search;

import com.solberix.api.model.ColReadService;
import com.solberix.base.list.IntList;
import com.solberix.constant.TypeVisitor;
import com.solberix.utils.CastUtils;

public class RangeSearchTypeVisitor implements TypeVisitor<IntList> {
    private RangeSearchOperator operator;
    private ColReadService service;
    /**
     * Held untyped and cast only when a visit method runs, so one visitor instance serves
     * whichever column type is visited.
     */
    private Object o;

    public RangeSearchTypeVisitor(RangeSearchOperator operator, ColReadService service, Object o) {
        this.operator = operator;
        this.service = service;
        this.o = o;
    }

    @Override
    public IntList visitBool() {
        return operator.search(service, CastUtils.toBoolean(o));
    }

    @Override
    public IntList visitInt() {
        return operator.search(service, CastUtils.toInt(o));
    }


    @Override
    public IntList visitFloat() {
        return operator.search(service, CastUtils.toFloat(o));
    }

    @Override
    public IntList visitLong() {
        return operator.search(service, CastUtils.toLong(o));
    }

    @Override
    public IntList visitDouble() {
        return operator.search(service, CastUtils.toDouble(o));
    }

    @Override
    public IntList visitString() {
        return operator.search(service, CastUtils.toString(o));
    }

    @Override
    public IntList visitDate() {
        // Dates, times and timestamps are all turned into long values and searched through the
        // long overload, so they are compared against the reader's long group values.
        return operator.search(service, CastUtils.toLong(CastUtils.toDate(o)));
    }

    @Override
    public IntList visitTime() {
        return operator.search(service, CastUtils.toLong(CastUtils.toTime(o)));
    }

    @Override
    public IntList visitTimestamp() {
        return operator.search(service, CastUtils.toLong(CastUtils.toTimestamp(o)));
    }


}
