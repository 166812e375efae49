/*
 * Carries the view-side copy of the same data source configuration as FDLDataSourcePO and adds a
 * list of OperatorBean entries. Steps are held as FDLDataSourceStepVO and parameters as
 * ParameterVO. equals, hashCode and clone each cover the same seven fields, so a field added later
 * has to be added to all three to keep comparison and copying in step.
 */
package com.solberix.datasource.conf.vo;

import com.solberix.burger.api.bean.configuration.table.etl.operator.OperatorBean;
import com.solberix.common.api.vo.table.datasource.TableBasicDataSourceConfigVO;
import com.solberix.common.api.vo.table.datasource.TableDataSourceConfigVO;
import com.solberix.common.api.vo.table.parameter.ParameterVO;
import com.solberix.common.api.vo.utils.VOCloneUtils;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.Collections;
import java.util.List;

public class FDLDataSourceConfigVO implements TableBasicDataSourceConfigVO {
    /**
     * Null until set, unlike the two list fields below, which start as empty lists.
     */
    private List<FDLDataSourceStepVO> stepList;
    private String dbName;
    private String schema;
    private String dbTableName;
    private String sql;
    /**
     * Both defaults are immutable empty lists; replace them through the setters rather than adding
     * to them.
     */
    private List<ParameterVO> paramSetting = Collections.emptyList();
    private List<OperatorBean> operatorBeans = Collections.emptyList();

    public List<FDLDataSourceStepVO> getStepList() {
        return stepList;
    }

    public void setStepList(List<FDLDataSourceStepVO> stepList) {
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

    public List<ParameterVO> getParamSetting() {
        return paramSetting;
    }

    public void setParamSetting(List<ParameterVO> paramSetting) {
        this.paramSetting = paramSetting;
    }

    public List<OperatorBean> getOperatorBeans() {
        return operatorBeans;
    }

    /**
     * Returns this, typed as the TableDataSourceConfigVO interface, so calls can be chained.
     */
    public TableDataSourceConfigVO setOperatorBeans(List<OperatorBean> operatorBeans) {
        this.operatorBeans = operatorBeans;
        return this;
    }

    /**
     * Fixed at 16, the same value that DirectFDLTableBeanSaveProvider.getType returns.
     */
    public int getType() {
        return 16;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FDLDataSourceConfigVO &&
                AssistUtils.equals(stepList, ((FDLDataSourceConfigVO) o).stepList)
                && AssistUtils.equals(dbName, ((FDLDataSourceConfigVO) o).dbName)
                && AssistUtils.equals(schema, ((FDLDataSourceConfigVO) o).schema)
                && AssistUtils.equals(dbTableName, ((FDLDataSourceConfigVO) o).dbTableName)
                && AssistUtils.equals(sql, ((FDLDataSourceConfigVO) o).sql)
                && AssistUtils.equals(paramSetting, ((FDLDataSourceConfigVO) o).paramSetting)
                && AssistUtils.equals(operatorBeans, ((FDLDataSourceConfigVO) o).operatorBeans);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(stepList, dbName, schema, dbTableName, sql, paramSetting, operatorBeans);
    }

    @Override
    public FDLDataSourceConfigVO clone() {
        FDLDataSourceConfigVO clone = new FDLDataSourceConfigVO();
        // The list fields are passed through VOCloneUtils or BeanCloneUtils instead of being
        // assigned. The String fields are assigned directly, which is enough because String is
        // immutable.
        clone.setStepList(VOCloneUtils.cloneBeans(this.stepList));
        clone.setDbName(this.dbName);
        clone.setSchema(this.schema);
        clone.setDbTableName(this.dbTableName);
        clone.setSql(this.sql);
        clone.setParamSetting(VOCloneUtils.cloneBeans(this.paramSetting));
        clone.setOperatorBeans(BeanCloneUtils.cloneBeans(this.operatorBeans));
        return clone;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
