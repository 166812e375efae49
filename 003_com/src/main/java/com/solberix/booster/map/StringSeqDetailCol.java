/*
 * Gathers string detail values row by row into a columnar that starts empty. Each add reads the
 * row's value from the service and appends it, so the columnar follows the order of the add calls.
 */
package com.solberix.booster.map;

import com.solberix.api.data.columnar.Columnar;
import com.solberix.api.model.ColReadService;
import com.solberix.spider.common.struct.columnar.StringColumnar;

public class StringSeqDetailCol implements DetailCol{
    private ColReadService<String> service;
    private StringColumnar columnar;
    public StringSeqDetailCol(ColReadService<String> service){
        this.service = service;
        columnar = StringColumnar.empty();
    }
    @Override
    public void add(int row) {
        // One value is appended per call; adding a row twice stores its value twice.
        columnar.addString(service.getDetailValue(row));
    }

    @Override
    public Columnar getColumnar() {
        return columnar;
    }
}
