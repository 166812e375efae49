/*
 * Gives each thread its own copy of a FileMapUnionDataModel. The first access on a thread copies
 * the shared model and registers this object with FastResourceManager for that thread, and every
 * DataModel call is then forwarded to the calling thread's copy. Copies are never shared between
 * threads, so each thread opens and closes its own sub-model copies.
 */
package com.solberix.spider.unsafe;

import com.solberix.api.model.DataModel;
import com.solberix.mem.model.KnownSizeEstimation;
import com.solberix.mem.model.SizeOfEstimator;
import com.fr.log.FineLoggerFactory;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;

public class FileMapPostDataModel implements DataModel, KnownSizeEstimation, AutoOpenResource {
    /**
     * Filled lazily per thread. Once close removes the entry, the next call on that thread makes
     * and registers a new copy.
     */
    private final ThreadLocal<FileMapUnionDataModel> local;

    public FileMapPostDataModel(FileMapUnionDataModel dataModel) {
        this.local = ThreadLocal.withInitial(() -> {
            FileMapUnionDataModel copy = dataModel.copy();
            // Registering here means the thread's release calls close on this object, which drops
            // that thread's copy.
            FastResourceManager.INSTANCE.register(this);
            FineLoggerFactory.getLogger().debug(String.format("%s copy %s and get %s", Thread.currentThread(), dataModel, copy));
            return copy;
        });
    }

    @Override
    public int getColumnSize() {
        return local.get().getColumnSize();
    }

    @Override
    public int getRowSize() {
        return local.get().getRowSize();
    }

    @Override
    public int compareValue(int column, int row1, int row2) {
        return local.get().compareValue(column, row1, row2);
    }

    @Override
    public boolean getBoolean(int row, int column) {
        return local.get().getBoolean(row, column);
    }

    @Override
    public int getInt(int row, int column) {
        return local.get().getInt(row, column);
    }

    @Override
    public long getLong(int row, int column) {
        return local.get().getLong(row, column);
    }

    @Override
    public float getFloat(int row, int column) {
        return local.get().getFloat(row, column);
    }

    @Override
    public double getDouble(int row, int column) {
        return local.get().getDouble(row, column);
    }

    @Override
    public String getString(int row, int column) {
        return local.get().getString(row, column);
    }

    @Override
    public Date getDate(int row, int column) {
        return local.get().getDate(row, column);
    }

    @Override
    public Time getTime(int row, int column) {
        return local.get().getTime(row, column);
    }

    @Override
    public Timestamp getTimestamp(int row, int column) {
        return local.get().getTimestamp(row, column);
    }

    @Override
    public Object getObject(int row, int column) {
        return local.get().getObject(row, column);
    }

    @Override
    public long estimatedSize() {
        // Calling this on a thread that has no copy yet creates and registers one first.
        return SizeOfEstimator.sizeOf(local.get()).value();
    }

    @Override
    public void close() {
        // 只移除当前线程的副本
        local.remove();
    }
}
