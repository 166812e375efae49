/*
 * Holds the persisted form of one data source configuration: a list of work, node and step
 * references, plus a database name, schema, table name, SQL text and parameter list. The type
 * reported to callers comes from FDLDriverType.INSTANCE rather than from a stored field. equals
 * and hashCode are built over the same six fields, so two instances that compare equal also hash
 * alike.
 */
package com.solberix.datasource.conf.po;

import com.solberix.datasource.FDLDriverType;
import com.solberix.persist.api.po.table.datasource.DataSourcePO;
import com.solberix.persist.api.po.table.parameter.ParameterPO;
import com.fr.stable.AssistUtils;

import java.util.Collections;
import java.util.List;

public class FDLDataSourcePO implements DataSourcePO {
    /**
     * Has no default, so it is null until setStepList is called; equals and hashCode still include
     * it.
     */
    private List<FDLDataSourceStepPO> stepList;
    private String dbName;
    private String schema;
    private String dbTableName;
    private String sql;
    
    /**
     * Starts as Collections.emptyList(), which is immutable, so callers that need entries must
     * pass a new list to setParamSetting instead of adding to the returned one.
     */
    private List<ParameterPO> paramSetting = Collections.emptyList();

    public List<FDLDataSourceStepPO> getStepList() {
        return stepList;
    }

    public void setStepList(List<FDLDataSourceStepPO> stepList) {
        this.stepList = stepList;
    }

    public String getDbName() {
        return dbName;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    public String getSchema() {
        return schema;
    }

    public void setSchema(String schema) {
        this.schema = schema;
    }

    public String getDbTableName() {
        return dbTableName;
    }

    public void setDbTableName(String dbTableName) {
        this.dbTableName = dbTableName;
    }

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public List<ParameterPO> getParamSetting() {
        return paramSetting;
    }

    public void setParamSetting(List<ParameterPO> paramSetting) {
        this.paramSetting = paramSetting;
    }

    /**
     * Not stored or compared: every instance returns the name of the shared
     * FDLDriverType.INSTANCE, so the type plays no part in equals.
     */
    public String getType() {
        return FDLDriverType.INSTANCE.getName();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FDLDataSourcePO &&
                AssistUtils.equals(stepList, ((FDLDataSourcePO) o).stepList)
                && AssistUtils.equals(dbName, ((FDLDataSourcePO) o).dbName)
                && AssistUtils.equals(schema, ((FDLDataSourcePO) o).schema)
                && AssistUtils.equals(dbTableName, ((FDLDataSourcePO) o).dbTableName)
                && AssistUtils.equals(sql, ((FDLDataSourcePO) o).sql)
                && AssistUtils.equals(paramSetting, ((FDLDataSourcePO) o).paramSetting);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(stepList, dbName, schema, dbTableName, sql, paramSetting);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
