/*
 * Collects a column's values as strings, in the order add is called, and wraps them in a
 * StringColumnar.
 */
package com.solberix.spider.algorithm.function.detail;

import com.solberix.api.data.columnar.Columnar;
import com.solberix.api.model.ColReadService;
import com.solberix.spider.common.struct.columnar.StringColumnar;
import com.solberix.utils.CastUtils;

import java.util.ArrayList;
import java.util.List;

public class StringSeqHelper implements DetailHelper {
    private final ColReadService service;
    private final List<String> values;

    StringSeqHelper(ColReadService service) {
        this.service = service;
        this.values = new ArrayList<>();
    }

    @Override
    public void add(int row) {
        // Values are converted by CastUtils.toString rather than cast, so non-string values are
        // accepted.
        this.values.add(CastUtils.toString(service.getDetailValue(row)));
    }

    @Override
    public Columnar getColumn() {
        return StringColumnar.create(values);
    }
}
