/*
 * A column-oriented DataModel over a ServiceResource. open asks the resource for one column reader
 * per projection. Every getter then reads the row value from the reader of the given column, and
 * strings, dates and times are converted from the raw detail value with CastUtils. The row count
 * is fixed at construction. close closes the resource and drops the readers, and copy makes a
 * fresh, unopened model over a copied resource, so each copy is opened and closed on its own.
 */
package com.solberix.spider.unsafe;

import com.solberix.api.criterion.projection.Projection;
import com.solberix.api.model.ColReadService;
import com.solberix.api.model.DataModel;
import com.solberix.mem.model.KnownSizeEstimation;
import com.solberix.spider.algorithm.context.ServiceResource;
import com.solberix.utils.CastUtils;
import com.solberix.utils.CloseUtils;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public class FileMapDataModel implements DataModel, KnownSizeEstimation {
    protected ServiceResource resource;
    protected Projection[] projections;
    protected ColReadService[] services;
    private int rowCount;

    public FileMapDataModel(ServiceResource resource, Projection[] projections, int rowCount) {
        this.resource = resource;
        this.projections = projections;
        this.rowCount = rowCount;
    }

    /**
     * Must run before any getter or getColumnSize, because they read services, which is null until
     * then.
     */
    void open() {
        this.services = new ColReadService[projections.length];
        for (int i = 0; i < services.length; i++) {
            services[i] = resource.readOrGet(projections[i]);
        }
    }

    /**
     * The readers are dropped, so every read fails until open runs again.
     */
    void close() {
        CloseUtils.closeSafety(resource);
        services = null;
    }

    /**
     * Shares the projections array and row count but not the readers, so the copy starts unopened.
     */
    FileMapDataModel copy() {
        return new FileMapDataModel(resource.copy(), projections, rowCount);
    }

    @Override
    public int getColumnSize() {
        // Counts the opened readers, which equals the projection count after open.
        return services.length;
    }

    @Override
    public int getRowSize() {
        return rowCount;
    }

    @Override
    public int compareValue(int column, int row1, int row2) {
        return services[column].compare(row1, row2);
    }

    @Override
    public boolean getBoolean(int row, int column) {
        return services[column].getBoolDetailValue(row);
    }

    @Override
    public int getInt(int row, int column) {
        return services[column].getIntDetailValue(row);
    }

    @Override
    public long getLong(int row, int column) {
        return services[column].getLongDetailValue(row);
    }

    @Override
    public float getFloat(int row, int column) {
        return services[column].getFloatDetailValue(row);
    }

    @Override
    public double getDouble(int row, int column) {
        return services[column].getDoubleDetailValue(row);
    }

    @Override
    public String getString(int row, int column) {
        return CastUtils.toString(services[column].getDetailValue(row));
    }

    @Override
    public Date getDate(int row, int column) {
        return CastUtils.toDate(services[column].getDetailValue(row));
    }


    @Override
    public Time getTime(int row, int column) {
        return CastUtils.toTime(services[column].getDetailValue(row));
    }

    @Override
    public Timestamp getTimestamp(int row, int column) {
        return CastUtils.toTimestamp(services[column].getDetailValue(row));
    }

    @Override
    public Object getObject(int row, int column) {
        return services[column].getDetailValue(row);
    }

    @Override
    public long estimatedSize() {
        // Reports zero whatever the content.
        return 0L;
    }

}
