/*
 * Every getter still runs checkOpen, so the parent's version check, lock and opening of sub-models
 * apply before any read. compareValue uses the sub-model's column reader comparison rather than
 * comparing objects as the parent does.
 */
package com.solberix.spider.unsafe;

import com.solberix.mem.model.SizeOfEstimator;
import com.solberix.spider.procedure.ReadLock;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.function.LongSupplier;

/**
 * 只有一个子数据模型时直接委托给它, 不再按行查找子数据模型
 */
public final class FileMapSingleUnionDataModel extends FileMapUnionDataModel {
    /**
     * Set to the first entry of the array. Any later entries are still opened and closed by the
     * parent but are never read here.
     */
    private FileMapDataModel subDataModel;

    /**
     * The array must hold at least one model, since its first entry is read directly.
     */
    public FileMapSingleUnionDataModel(ReadLock lock, long currentVersion, LongSupplier howToGetVersion, FileMapDataModel[] subDataModels) {
        super(lock, currentVersion, howToGetVersion, subDataModels);
        this.subDataModel = subDataModels[0];
    }

    @Override
    public int getColumnSize() {
        checkOpen();
        return subDataModel.getColumnSize();
    }

    @Override
    public int getRowSize() {
        checkOpen();
        return subDataModel.getRowSize();
    }

    @Override
    public int compareValue(int column, int row1, int row2) {
        checkOpen();
        return subDataModel.compareValue(column, row1, row2);
    }

    @Override
    public boolean getBoolean(int row, int column) {
        checkOpen();
        return subDataModel.getBoolean(row, column);
    }

    @Override
    public int getInt(int row, int column) {
        checkOpen();
        return subDataModel.getInt(row, column);
    }

    @Override
    public long getLong(int row, int column) {
        checkOpen();
        return subDataModel.getLong(row, column);
    }

    @Override
    public float getFloat(int row, int column) {
        checkOpen();
        return subDataModel.getFloat(row, column);
    }

    @Override
    public double getDouble(int row, int column) {
        checkOpen();
        return subDataModel.getDouble(row, column);
    }

    @Override
    public String getString(int row, int column) {
        checkOpen();
        return subDataModel.getString(row, column);
    }

    @Override
    public Date getDate(int row, int column) {
        checkOpen();
        return subDataModel.getDate(row, column);
    }

    @Override
    public Time getTime(int row, int column) {
        checkOpen();
        return subDataModel.getTime(row, column);
    }

    @Override
    public Timestamp getTimestamp(int row, int column) {
        checkOpen();
        return subDataModel.getTimestamp(row, column);
    }

    @Override
    public Object getObject(int row, int column) {
        checkOpen();
        return subDataModel.getObject(row, column);
    }

    @Override
    public long estimatedSize() {
        // Sizes only the single sub-model and skips checkOpen, so it neither opens the model nor
        // takes the lock.
        return SizeOfEstimator.sizeOf(subDataModel).value();
    }

    @Override
    public FileMapSingleUnionDataModel copy() {
        // Copies each sub-model and keeps the lock, version and version supplier, so the copy is
        // still a single-model union and fails on the same version change.
        return new FileMapSingleUnionDataModel(this.lock, this.currentVersion, howToGetVersion,
                Arrays.stream(subDataModels).map(FileMapDataModel::copy).toArray(FileMapDataModel[]::new));
    }
}
