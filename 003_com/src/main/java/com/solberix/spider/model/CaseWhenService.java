/*
 * Wraps an inner column and applies a case-when mapping to each row's detail value on every read,
 * with no grouping or caching, so each call costs one mapping evaluation.
 */
package com.solberix.spider.model;

import com.solberix.api.model.AbstractColReadService;
import com.solberix.api.model.ColReadService;
import com.solberix.constant.Type;
import com.solberix.utils.CloseUtils;
import com.solberix.utils.CompareUtils;

import java.util.function.Function;

public class CaseWhenService extends AbstractColReadService<String> {

    private ColReadService inner;
    private Function<Object, String> caseWhen;

    public CaseWhenService(ColReadService inner, Function<Object, String> caseWhen) {
        this.inner = inner;
        this.caseWhen = caseWhen;
    }

    private String eval(int row) {
        return caseWhen.apply(inner.getDetailValue(row));

    }


    @Override
    public String getDetailValue(int row) {
        return eval(row);
    }

    @Override
    public boolean isDetailValueNull(int row) {
        // Runs the mapping again rather than reusing an earlier getDetailValue result.
        return eval(row) == null;
    }


    @Override
    public int getRowCount() {
        return inner.getRowCount();
    }

    @Override
    public boolean hasGroup() {
        return false;
    }

    @Override
    public Type getType() {
        return Type.String;
    }

    @Override
    public boolean hasGVI() {
        return false;
    }

    @Override
    public int compare(int row1, int row2) {
        // Evaluates both rows afresh on each comparison, which means two mapping calls per
        // compare.
        return CompareUtils.compare(eval(row1), eval(row2));
    }

    @Override
    public void close() {
        if (inner != null) {
            CloseUtils.closeSafety(inner);
            // Setting inner to null after closing makes a second close do nothing.
            inner = null;
        }
    }

}
