package com.solberix.spider.model;

import com.solberix.api.model.AbstractColReadService;
import com.solberix.api.model.ColReadService;
import com.solberix.constant.Type;
import com.solberix.utils.CloseUtils;

import java.io.IOException;

/**
 * Wraps another column-read service and reports a fixed row count. Value reads, null checks, type
 * lookup and comparison all go straight to the wrapped service. Row indexes pass through
 * unchanged, so row i here is row i of the wrapped service. It reports neither grouping nor an
 * index, and close releases the wrapped service once.
 */
public class LimitColReadService<T> extends AbstractColReadService<T> {
    private ColReadService service;
    private final int limit;

    public LimitColReadService(ColReadService service, int limit) {
        this.service = service;
        this.limit = limit;
    }

    @Override
    public T getDetailValue(int row) {
        return (T) service.getDetailValue(row);
    }

    @Override
    public boolean getBoolDetailValue(int row) {
        return service.getBoolDetailValue(row);
    }

    @Override
    public int getIntDetailValue(int row) {
        return service.getIntDetailValue(row);
    }

    @Override
    public float getFloatDetailValue(int row) {
        return service.getFloatDetailValue(row);
    }

    @Override
    public long getLongDetailValue(int row) {
        return service.getLongDetailValue(row);
    }

    @Override
    public double getDoubleDetailValue(int row) {
        return service.getDoubleDetailValue(row);
    }

    @Override
    public boolean isDetailValueNull(int row) {
        return service.isDetailValueNull(row);
    }

    @Override
    public int getRowCount() {
        // The limit is returned as given and is not compared with the wrapped service's own row
        // count.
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
        return false;
    }

    @Override
    public void close() throws IOException {
        if (this.service != null) {
            // Clearing the field after closing makes any later close a no-op.
            CloseUtils.closeSafety(service);
            this.service = null;
        }
    }

    @Override
    public int compare(int row1, int row2) {
        return service.compare(row1, row2);
    }
}
