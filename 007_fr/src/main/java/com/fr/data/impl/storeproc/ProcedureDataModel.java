package com.fr.data.impl.storeproc;

import com.fr.data.impl.NameDataModel;
import com.fr.general.data.TableDataException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * One result of a stored procedure call (a returned result set or an output parameter), with the
 * call's timing and the other results of the same call by their full names.
 */
public abstract class ProcedureDataModel extends NameDataModel {

    private final String[] columnNames;

    private final long spendTime;

    private final long fetchTime;

    private final long queryStart;

    private final String sql;

    private Map<String, ProcedureDataModel> dataModelComponentMap = new HashMap<String, ProcedureDataModel>();

    /**
     * @param spendTime  how long reading the rows took, in milliseconds
     * @param fetchTime  how long from the call to this result, in milliseconds
     * @param queryStart when the call started
     */
    protected ProcedureDataModel(String[] columnNames, String name, long spendTime, long fetchTime, long queryStart, String sql) {
        super(name);
        this.columnNames = columnNames == null ? new String[0] : columnNames;
        this.spendTime = spendTime;
        this.fetchTime = fetchTime;
        this.queryStart = queryStart;
        this.sql = sql;
    }

    @Override
    public int getColumnCount() throws TableDataException {
        return columnNames.length;
    }

    @Override
    public String getColumnName(int columnIndex) throws TableDataException {
        if (columnIndex < 0 || columnIndex >= columnNames.length) {
            throw new TableDataException("No column " + columnIndex + " in " + getName());
        }
        return columnNames[columnIndex];
    }

    public long getSpendTime() {
        return spendTime;
    }

    public long getFetchTime() {
        return fetchTime;
    }

    public long getQueryStart() {
        return queryStart;
    }

    public String getSql() {
        return sql;
    }

    /**
     * @return the other results of the same call, by full name
     */
    public Map<String, ProcedureDataModel> getDataModelComponentMap() {
        return Collections.unmodifiableMap(dataModelComponentMap);
    }

    /**
     * @return this model
     */
    @SuppressWarnings("unchecked")
    public ProcedureDataModel setDataModelComponentMap(Map dataModelComponentMap) {
        this.dataModelComponentMap = dataModelComponentMap == null ? new HashMap<String, ProcedureDataModel>() : new HashMap<String, ProcedureDataModel>(dataModelComponentMap);
        return this;
    }
}
