/*
 * Holds the working description of an FDL data source: database, schema, table, SQL text, the
 * steps it is tied to and its query parameters. It reports a fixed FDL driver type. clone builds a
 * fresh instance and passes both lists through StructureCloneUtils.cloneBeans. Equality looks only
 * at steps, table name and database name.
 */
package com.solberix.datasource.conf.info;

import com.solberix.base.driver.DriverType;
import com.solberix.common.api.structure.StructureCloneUtils;
import com.solberix.common.api.structure.table.datasource.DataSourceInfo;
import com.solberix.common.api.structure.table.parameter.ParameterInfo;
import com.solberix.datasource.FDLDriverType;
import com.fr.stable.AssistUtils;

import java.util.Collections;
import java.util.List;

/**
 * @description: DataSource 转对象
 */
public class FDLDataSourceInfo implements DataSourceInfo {
    /**
     * Starts as null, unlike paramSetting, so it must be set before code that streams the steps
     * runs.
     */
    private List<FDLDataSourceStepInfo> stepList;
    private String dbName;
    private String schema;
    private String dbTableName;
    private String sql;

    /**
     * Defaults to an immutable empty list, so an info whose parameters were never set reports none
     * rather than null.
     */
    private List<ParameterInfo> paramSetting = Collections.emptyList();

    public List<FDLDataSourceStepInfo> getStepList() {
        return stepList;
    }

    public void setStepList(List<FDLDataSourceStepInfo> stepList) {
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

    public List<ParameterInfo> getParamSetting() {
        return paramSetting;
    }

    public void setParamSetting(List<ParameterInfo> paramSetting) {
        this.paramSetting = paramSetting;
    }

    public DriverType getType() {
        return FDLDriverType.INSTANCE;
    }

    @Override
    public FDLDataSourceInfo clone() {
        FDLDataSourceInfo clone = new FDLDataSourceInfo();
        clone.setStepList(StructureCloneUtils.cloneBeans(stepList));
        clone.setDbName(dbName);
        clone.setSchema(schema);
        clone.setDbTableName(dbTableName);
        clone.setSql(sql);
        clone.setParamSetting(StructureCloneUtils.cloneBeans(paramSetting));
        return clone;
    }

    @Override
    public boolean equals(Object obj) {
        // Schema, SQL and parameters are left out, so two infos that differ only in those compare
        // equal; hashCode uses the same three fields to stay consistent.
        return obj instanceof FDLDataSourceInfo
                && AssistUtils.equals(stepList, ((FDLDataSourceInfo) obj).stepList)
                && AssistUtils.equals(dbTableName, ((FDLDataSourceInfo) obj).dbTableName)
                && AssistUtils.equals(dbName, ((FDLDataSourceInfo) obj).dbName);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(stepList, dbTableName, dbName);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
