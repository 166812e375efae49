/*
 * A group entry that refers to a group position only; its value and its row index are both read
 * from the column service on each call, and nothing is cached.
 */
package com.solberix.booster.map;

import com.solberix.api.model.ColReadService;
import com.solberix.base.gvi.GroupValueIndex;

public class IndexGroupEntry implements GroupEntry {
    private int groupIndex;
    private ColReadService service;

    IndexGroupEntry(int groupIndex, ColReadService service) {
        this.groupIndex = groupIndex;
        this.service = service;
    }

    @Override
    public Object getValue() {
        return service.getGroupValue(groupIndex);
    }

    @Override
    public GroupValueIndex getGVI() {
        return service.getGVIByIndex(groupIndex);
    }
}
