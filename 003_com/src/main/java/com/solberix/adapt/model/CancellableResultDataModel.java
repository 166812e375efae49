/*
 * Wraps a cancelable query: the constructor runs the task at once and keeps its result, and the
 * data model inside that result is looked up lazily on first use. Every accessor first calls
 * checkInit, which resolves the model a single time under the object's lock, using an empty model
 * when the result has none, and then forwards the call to that model.
 */
package com.solberix.adapt.model;

import com.solberix.adapt.model.api.MetaDataModel;
import com.solberix.adapt.polars.api.CancelableTask;
import com.solberix.adapt.polars.api.QueryResult;
import com.solberix.api.meta.MetaData;
import com.solberix.api.model.BaseMetaDataModel;
import com.solberix.api.model.DataModel;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Optional;

public class CancellableResultDataModel implements BaseMetaDataModel {
    private QueryResult blockQueryResult;
    private CancelableTask<QueryResult> cancelableTask;
    private MetaDataModel dataModel;

    private CancellableResultDataModel() {
    }

    public CancellableResultDataModel(CancelableTask<QueryResult> cancelableTask) {
        this.cancelableTask = cancelableTask;
        // execute runs while the object is built, so the result is held before any accessor is
        // called; accessors only read it.
        this.blockQueryResult = cancelableTask.execute();
    }

    /**
     * Forces the lazy lookup and returns the resolved model itself, so callers can keep it without
     * going through this wrapper.
     */
    public DataModel syncConstructDataModel() {
        checkInit();
        return dataModel;
    }

    public CancelableTask getCancelableTask() {
        return cancelableTask;
    }

    /**
     * Synchronized so concurrent first calls resolve the model once; after that the null check
     * makes each call return without work.
     */
    private synchronized void checkInit() {
        if (dataModel == null) {
            Optional<MetaDataModel> dataModelOptional = blockQueryResult.dataModel();
            // When the result holds no model, EmptyMetaDataModel.create supplies one, so dataModel
            // is set and the lookup is not repeated.
            this.dataModel = dataModelOptional.orElseGet(EmptyMetaDataModel::create);
        }
    }

    @Override
    public int getColumnSize() {
        checkInit();
        return dataModel.getColumnSize();
    }

    @Override
    public int getRowSize() {
        checkInit();
        return dataModel.getRowSize();
    }

    @Override
    public int compareValue(int column, int row1, int row2) {
        checkInit();
        return dataModel.compareValue(column, row1, row2);
    }

    @Override
    public boolean getBoolean(int row, int col) {
        checkInit();
        return dataModel.getBoolean(row, col);
    }

    @Override
    public int getInt(int row, int col) {
        checkInit();
        return dataModel.getInt(row, col);
    }

    @Override
    public long getLong(int row, int col) {
        checkInit();
        return dataModel.getLong(row, col);
    }

    @Override
    public float getFloat(int row, int col) {
        checkInit();
        return dataModel.getFloat(row, col);
    }

    @Override
    public double getDouble(int row, int col) {
        checkInit();
        return dataModel.getDouble(row, col);
    }

    @Override
    public String getString(int row, int col) {
        checkInit();
        return dataModel.getString(row, col);
    }

    @Override
    public Date getDate(int row, int col) {
        checkInit();
        return dataModel.getDate(row, col);
    }

    @Override
    public Time getTime(int row, int col) {
        checkInit();
        return dataModel.getTime(row, col);
    }

    @Override
    public Timestamp getTimestamp(int row, int col) {
        checkInit();
        return dataModel.getTimestamp(row, col);
    }

    @Override
    public Object getObject(int row, int col) {
        checkInit();
        return dataModel.getObject(row, col);
    }

    @Override
    public Object getOriginObject(int row, int column) {
        checkInit();
        return dataModel.getOriginObject(row, column);
    }

    @Override
    public MetaData getMetaData() {
        checkInit();
        return dataModel.getMetaData();
    }
}
