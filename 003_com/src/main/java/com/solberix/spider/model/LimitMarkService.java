package com.solberix.spider.model;

import com.solberix.api.model.AbstractColReadService;
import com.solberix.base.gvi.GVIFactory;
import com.solberix.base.gvi.GroupValueIndex;
import com.solberix.constant.Type;
import com.solberix.spider.zcube.column.seq.MarkReadService;
import com.solberix.utils.CloseUtils;

import java.io.IOException;

/**
 * Caps a mark read service at a given number of rows. Values, null checks and comparisons come
 * from the wrapped service, while the row count and the group value index are cut to the first
 * limit rows. Unlike the plain limit wrapper, it reports having an index.
 */
public class LimitMarkService extends AbstractColReadService<Integer> implements MarkReadService {
    private MarkReadService service;
    private final int limit;

    public LimitMarkService(MarkReadService service, int limit) {
        this.service = service;
        this.limit = limit;
    }

    @Override
    public Integer getDetailValue(int row) {
        return service.getDetailValue(row);
    }

    @Override
    public int getIntDetailValue(int row) {
        return service.getIntDetailValue(row);
    }

    @Override
    public boolean isDetailValueNull(int row) {
        return service.isDetailValueNull(row);
    }

    @Override
    public int getRowCount() {
        return limit;
    }

    @Override
    public boolean hasGroup() {
        return false;
    }

    @Override
    public Type getType() {
        return service.getType();
    }

    @Override
    public boolean hasGVI() {
        return true;
    }

    @Override
    public void close() throws IOException {
        if (this.service != null) {
            CloseUtils.closeSafety(service);
            this.service = null;
        }
    }

    @Override
    public int compare(int row1, int row2) {
        return service.compare(row1, row2);
    }

    @Override
    public GroupValueIndex getGVI() {
        GroupValueIndex gvi = service.getGVI();
        // A full source index maps directly to a full index of limit rows, with no per-row walk.
        if (gvi.isFull()) {
            return GVIFactory.createFull(limit);
        } else {
            // Otherwise rows 0 to limit-1 are tested one by one. For example, with limit 3 and a
            // source index holding 1, 4 and 7, the result holds only 1.
            GroupValueIndex limitGvi = GVIFactory.createEmpty();
            for (int i = 0; i < limit; i++) {
                if (gvi.contains(i)) {
                    limitGvi.add(i);
                }
            }
            return limitGvi;
        }
    }
}
