/*
 * A group entry for one group position whose rows come from a given list of row numbers. The value
 * is read from the column's group table on each call. The index is rebuilt from the row list each
 * time getGVI is called.
 */
package com.solberix.booster.map;

import com.solberix.api.model.ColReadService;
import com.solberix.base.gvi.GVIFactory;
import com.solberix.base.gvi.GroupValueIndex;
import com.solberix.base.list.IntList;

public class GVIGroupEntry implements GroupEntry {
    private int groupIndex;
    private ColReadService service;
    private IntList intList;

    GVIGroupEntry(int groupIndex, ColReadService service, IntList intList) {
        this.groupIndex = groupIndex;
        this.service = service;
        this.intList = intList;
    }

    @Override
    public Object getValue() {
        return service.getGroupValue(groupIndex);
    }

    @Override
    public GroupValueIndex getGVI() {
        return GVIFactory.create(intList);
    }

}
