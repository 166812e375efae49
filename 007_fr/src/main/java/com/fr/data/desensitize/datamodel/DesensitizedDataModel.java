package com.fr.data.desensitize.datamodel;

import com.fr.data.desensitize.base.TableDataDesensitizationItem;
import com.fr.data.desensitize.calculate.DesensitizationCalculator;
import com.fr.general.data.DataModel;
import com.fr.general.data.TableDataException;
import com.fr.measure.metric.DBMetric;

import java.util.Map;

/**
 * A query result seen through masking: values of the masked columns are replaced by their masked
 * text; all other calls go to the wrapped model.
 */
public class DesensitizedDataModel implements DataModel {

    private final Map<Integer, TableDataDesensitizationItem> desensitizationItemMap;

    private final DataModel dataModel;

    /**
     * @param desensitizationItemMap the item of each masked column, by column index
     * @param dataModel              the query result
     */
    public DesensitizedDataModel(Map<Integer, TableDataDesensitizationItem> desensitizationItemMap, DataModel dataModel) {
        this.desensitizationItemMap = desensitizationItemMap;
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

    /**
     * Null values stay null; other values of masked columns become masked strings.
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) throws TableDataException {
        Object value = dataModel.getValueAt(rowIndex, columnIndex);
        TableDataDesensitizationItem item = desensitizationItemMap == null ? null : desensitizationItemMap.get(columnIndex);
        if (item == null || value == null || item.getRule() == null || !item.getRule().isEnable()) {
            return value;
        }
        return DesensitizationCalculator.getInstance().desensitize(String.valueOf(value), item.getRule());
    }

    /**
     * Looks the key up in the original values, so masking does not change which rows match.
     */
    @Override
    public int[] getAllRowByKey(Object key, int columnIndex) throws TableDataException {
        return dataModel.getAllRowByKey(key, columnIndex);
    }

    @Override
    public void release() throws Exception {
        dataModel.release();
    }

    @Override
    public DBMetric getMetric() {
        return dataModel.getMetric();
    }
}
