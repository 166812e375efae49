/*
 * Records, for each added row, the column's dictionary index instead of its value. It then hands
 * the service and the index array to GroupFunctionUtils to build the output column.
 */
package com.solberix.spider.algorithm.function.detail;

import com.solberix.api.data.columnar.Columnar;
import com.solberix.api.model.ColReadService;
import com.solberix.base.list.IntList;
import com.solberix.spider.algorithm.function.GroupFunctionUtils;

public class GroupHelper implements DetailHelper {
    private final ColReadService service;
    private final IntList list;

    GroupHelper(ColReadService service) {
        this.service = service;
        this.list = new IntList();
    }


    @Override
    public void add(int row) {
        list.add(service.getDicIndexByRow(row));
    }

    @Override
    public Columnar getColumn() {
        return GroupFunctionUtils.getGroupColumnar(service, list.toArray());
    }
}
