/*
 * Converts a search value to the Java form that matches a column type and passes it with the
 * column to SearchUtils.search, returning its MatchAndIndex. All four numeric types convert to
 * double, so integer and long columns are searched with a double key. Boolean, string, date, time
 * and timestamp use their own CastUtils conversion. Callers pick the method by calling accept on
 * the column type.
 */
package com.solberix.spider.filter.hungry;

import com.solberix.api.model.ColReadService;
import com.solberix.constant.TypeVisitor;
import com.solberix.utils.CastUtils;
import com.solberix.utils.MatchAndIndex;
import com.solberix.utils.SearchUtils;

public class MatchAndIndexVisitor implements TypeVisitor<MatchAndIndex> {
    private final ColReadService colReadService;
    private final Object value;

    public MatchAndIndexVisitor(ColReadService colReadService, Object value) {
        this.colReadService = colReadService;
        this.value = value;
    }

    @Override
    public MatchAndIndex visitBool() {
        return SearchUtils.search(colReadService, CastUtils.toBoolean(value));
    }

    @Override
    public MatchAndIndex visitInt() {
        // Int columns also use a double key, like the other numeric types.
        return SearchUtils.search(colReadService, CastUtils.toDouble(value));
    }

    @Override
    public MatchAndIndex visitFloat() {
        return SearchUtils.search(colReadService, CastUtils.toDouble(value));
    }

    @Override
    public MatchAndIndex visitLong() {
        return SearchUtils.search(colReadService, CastUtils.toDouble(value));
    }

    @Override
    public MatchAndIndex visitDouble() {
        return SearchUtils.search(colReadService, CastUtils.toDouble(value));
    }

    @Override
    public MatchAndIndex visitString() {
        return SearchUtils.search(colReadService, CastUtils.toString(value));
    }

    @Override
    public MatchAndIndex visitDate() {
        return SearchUtils.search(colReadService, CastUtils.toDate(value));
    }

    @Override
    public MatchAndIndex visitTime() {
        return SearchUtils.search(colReadService, CastUtils.toTime(value));
    }

    @Override
    public MatchAndIndex visitTimestamp() {
        return SearchUtils.search(colReadService, CastUtils.toTimestamp(value));
    }
}
