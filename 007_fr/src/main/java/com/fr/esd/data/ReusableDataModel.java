package com.fr.esd.data;

import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.measure.metric.DBMetric;

/**
 * A data model kept in a cache and handed to many readers: it reads through to the wrapped
 * model, but {@link #release()} does nothing, so one reader cannot free the data the others
 * still use. {@link #destroy()} frees it when the cache drops the value.
 */
public class ReusableDataModel implements DataModel {

    private final DataModel dataModel;

    public ReusableDataModel(DataModel dataModel) {
        this.dataModel = dataModel;
    }

    public DataModel getDataModel() {
        return dataModel;
    }

    @Override
    public int getColumnCount() throws TableDataException {
        return dataModel.getColumnCount();
    }

    @Override
    public int getColumnIndex(String name) throws TableDataException {
        return dataModel.getColumnIndex(name);
    }

    @Override
    public String getColumnName(int columnIndex) throws TableDataException {
        return dataModel.getColumnName(columnIndex);
    }

    @Override
    public boolean hasRow(int rowIndex) throws TableDataException {
        return dataModel.hasRow(rowIndex);
    }

    @Override
    public int getRowCount() throws TableDataException {
        return dataModel.getRowCount();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) throws TableDataException {
        return dataModel.getValueAt(rowIndex, columnIndex);
    }

    @Override
    public int[] getAllRowByKey(Object key, int columnIndex) throws TableDataException {
        return dataModel.getAllRowByKey(key, columnIndex);
    }

    /**
     * Does nothing; the cached data stays available.
     */
    @Override
    public void release() throws Exception {
    }

    /**
     * Frees the wrapped model.
     */
    public void destroy() throws Exception {
        dataModel.release();
    }

    @Override
    public DBMetric getMetric() {
        return dataModel.getMetric();
    }
}
