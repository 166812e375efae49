/*
 * Counts distinct booleans, giving a result of at most 2, by recording whether true and false have
 * each appeared. mapAccept reads detail booleans, reduceAccept ORs in the flags of a partial value
 * read from the service, and getDouble turns the two flags into 0, 1 or 2.
 */
package com.solberix.spider.algorithm.function.summary;

import com.solberix.api.data.columnar.Columnar;
import com.solberix.api.model.ColReadService;
import com.solberix.constant.Type;
import com.solberix.spider.model.MultiColumnar;

public class BoolCountDistinctValue extends AbstractSummaryValue {

    private boolean hasTrue = false;
    private boolean hasFalse = false;


    @Override
    public void mapAccept(ColReadService service, int row) {
        // Once both flags are set, no further row can change the result, so the read is skipped.
        if (hasTrue && hasFalse) {
            return;
        }
        boolean value = service.getBoolDetailValue(row);
        if (value) {
            hasTrue = true;
        } else {
            hasFalse = true;
        }
    }

    @Override
    public void reduceAccept(ColReadService service, int row) {
        // The service must be a SummaryValueReadable holding a BoolCountDistinctValue at this row,
        // otherwise a ClassCastException is thrown.
        BoolCountDistinctValue value = (BoolCountDistinctValue) ((SummaryValueReadable) service).getSummaryValue(row);
        hasTrue = hasTrue || value.hasTrue;
        hasFalse = hasFalse || value.hasFalse;
    }

    @Override
    public double getDouble() {
        if (hasTrue && hasFalse) {
            return 2;
        }
        if (!hasTrue && !hasFalse) {
            return 0;
        }
        return 1;
    }

    @Override
    public Columnar createEmptyColumnar(Type type) {
        return MultiColumnar.empty(type);
    }

    @Override
    public SummaryValue copyWith(int groupCount) {
        // groupCount is ignored and the copy starts with both flags cleared.
        return new BoolCountDistinctValue();
    }

    @Override
    public int getBasicBytes() {
        return getDefaultBasicBytes();
    }
}
