/*
 * Wraps a DataModel and forwards column count, column names, row count, cell values and release to
 * it, so subclasses can add index features on top of an existing model. setDataModel can replace
 * the wrapped model after construction.
 */
package com.fr.data.index;

import com.fr.data.AbstractDataModel;
import com.fr.data.impl.measure.DefaultDBMetric;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.general.data.index.IndexDataModel;
import com.fr.measure.metric.DBMetric;

/**
 * 对DataModel 进行包装，以拥有更多的功能
 */
public abstract class AbstractIndexDataModel extends AbstractDataModel implements IndexDataModel {
    private static final long serialVersionUID = -8347843291821038208L;
    protected DataModel dataModel;

    public AbstractIndexDataModel(DataModel dataModel) {
        setDataModel(dataModel);
    }

    @Override
    public void setDataModel(DataModel model) {
        this.dataModel = model;
    }

    /**
     * Both null and the shared EMPTY_DATAMODEL count as empty. The forwarding methods below
     * dereference the model without this check.
     */
    public boolean emptyDataModel() {
        return this.dataModel == null || this.dataModel == DataModel.EMPTY_DATAMODEL;
    }

    public int getColumnCount() throws TableDataException {
        return dataModel.getColumnCount();
    }

    public String getColumnName(int index) throws TableDataException {
        return dataModel.getColumnName(index);
    }

    public int getRowCount() throws TableDataException {
        return dataModel.getRowCount();
    }

    public Object getValueAt(int rowIndex, int columnIndex) throws TableDataException {
        return dataModel.getValueAt(rowIndex, columnIndex);
    }

    @Override
    public void release() throws Exception {
        dataModel.release();
    }

    @Override
    public DBMetric getMetric() {
        // When the wrapped model has no metric, each call makes a new DefaultDBMetric, so nothing
        // written to it is kept.
        return dataModel.getMetric() != null ?
               dataModel.getMetric() :
               new DefaultDBMetric();
    }
}
