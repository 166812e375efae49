/*
 * Presents a filtered view of a file-mapped data model. Each row index a caller passes goes
 * through filterOffset to find the physical row in the column services before any read or
 * comparison. The superclass receives filterOffset.length as its row count, so callers see rows 0
 * up to that length minus one. Every typed getter and compareValue read services[col] at the
 * translated row.
 */
package com.solberix.spider.unsafe;

import com.solberix.api.criterion.projection.Projection;
import com.solberix.mem.model.SizeOfEstimator;
import com.solberix.spider.algorithm.context.ServiceResource;
import com.solberix.utils.CastUtils;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public final class FileMapWithFilterDataModel extends FileMapDataModel {
    /**
     * Maps each logical row to a physical row, in the order callers see them; with {4, 9}, row 1
     * reads physical row 9, and rows need not be ascending or distinct.
     */
    private int[] filterOffset;

    public FileMapWithFilterDataModel(ServiceResource resource, Projection[] projections, int[] filterOffset) {
        super(resource, projections, filterOffset.length);
        this.filterOffset = filterOffset;
    }

    @Override
    FileMapDataModel copy() {
        // The copy gets a copied resource but holds the same filterOffset array reference, so
        // changing an entry of that array shows up in both models.
        return new FileMapWithFilterDataModel(this.resource.copy(), this.projections, this.filterOffset);
    }

    @Override
    public int getRowSize() {
        return this.filterOffset.length;
    }

    @Override
    public int compareValue(int col, int row1, int row2) {
        // Both rows are translated before comparing, so the result orders physical rows
        // filterOffset[row1] and filterOffset[row2], not positions in the view.
        return services[col].compare(this.filterOffset[row1], this.filterOffset[row2]);
    }

    @Override
    public boolean getBoolean(int row, int col) {
        return services[col].getBoolDetailValue(this.filterOffset[row]);
    }

    @Override
    public int getInt(int row, int col) {
        return services[col].getIntDetailValue(this.filterOffset[row]);
    }


    @Override
    public long getLong(int row, int col) {
        return services[col].getLongDetailValue(this.filterOffset[row]);
    }


    @Override
    public float getFloat(int row, int col) {
        return services[col].getFloatDetailValue(this.filterOffset[row]);
    }


    @Override
    public double getDouble(int row, int col) {
        return services[col].getDoubleDetailValue(this.filterOffset[row]);
    }


    @Override
    public String getString(int row, int col) {
        // The value is read as an object and converted by CastUtils; getDate, getTime and
        // getTimestamp below work the same way.
        return CastUtils.toString(services[col].getDetailValue(this.filterOffset[row]));
    }


    @Override
    public Date getDate(int row, int col) {
        return CastUtils.toDate(services[col].getDetailValue(this.filterOffset[row]));
    }


    @Override
    public Time getTime(int row, int col) {
        return CastUtils.toTime(services[col].getDetailValue(this.filterOffset[row]));
    }


    @Override
    public Timestamp getTimestamp(int row, int col) {
        return CastUtils.toTimestamp(services[col].getDetailValue(this.filterOffset[row]));
    }

    @Override
    public Object getObject(int row, int col) {
        return services[col].getDetailValue(this.filterOffset[row]);
    }

    @Override
    public long estimatedSize() {
        // Only the offset array is measured, not the mapped column data it points into.
        return SizeOfEstimator.sizeOf(filterOffset).value();
    }

}
