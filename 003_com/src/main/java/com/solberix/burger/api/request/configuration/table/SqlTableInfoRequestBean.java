/*
 * Gathers what a SQL table lookup is given: the SQL text under the JSON key "sql", a connection
 * name, parameter settings, an int limit, page index and page size, and an engine type. Jackson
 * fills it from the request body, and the three ints remain 0 when their keys are absent. Equality
 * and hashing use all seven fields. The copy passes the parameter list through
 * BeanCloneUtils.cloneBeans and assigns the rest directly.
 */
package com.solberix.burger.api.request.configuration.table;

import com.solberix.burger.api.bean.configuration.table.parameter.ParameterBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class SqlTableInfoRequestBean implements Bean {
    /**
     * Jackson maps the JSON key "sql" onto this field, while Java callers read it through
     * getEncryptSql.
     */
    @JsonProperty("sql")
    private String encryptSql;
    private String connectionName;

    private List<ParameterBean> paramSetting;
    /**
     * The annotation names the key the getter would already give, so dropping it leaves the JSON
     * shape unchanged unless the field or its accessors are renamed.
     */
    @JsonProperty("limit")
    private int limit;
    @JsonProperty("pageIndex")
    private int pageIndex;
    @JsonProperty("pageSize")
    private int pageSize;
    private String engineType;

    public String getEncryptSql() {
        return encryptSql;
    }

    public void setEncryptSql(String encryptSql) {
        this.encryptSql = encryptSql;
    }

    public String getConnectionName() {
        return connectionName;
    }

    public void setConnectionName(String connectionName) {
        this.connectionName = connectionName;
    }

    public List<ParameterBean> getParamSetting() {
        return paramSetting;
    }

    public void setParamSetting(List<ParameterBean> paramSetting) {
        this.paramSetting = paramSetting;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getEngineType() {
        return engineType;
    }

    public void setEngineType(String engineType) {
        this.engineType = engineType;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public boolean equals(Object o) {
        // The three int fields are compared first, then the strings and the parameter list; the &&
        // chain stops at the first mismatch.
        return  o instanceof SqlTableInfoRequestBean &&
                AssistUtils.equals(this.limit, ((SqlTableInfoRequestBean) o).limit)
                && AssistUtils.equals(this.pageIndex, ((SqlTableInfoRequestBean) o).pageIndex)
                && AssistUtils.equals(this.pageSize, ((SqlTableInfoRequestBean) o).pageSize)
                && AssistUtils.equals(this.encryptSql, ((SqlTableInfoRequestBean) o).encryptSql)
                && AssistUtils.equals(this.connectionName, ((SqlTableInfoRequestBean) o).connectionName)
                && AssistUtils.equals(this.paramSetting, ((SqlTableInfoRequestBean) o).paramSetting)
                && AssistUtils.equals(this.engineType, ((SqlTableInfoRequestBean) o).engineType);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(encryptSql, connectionName, paramSetting, limit, pageIndex, pageSize, engineType);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public SqlTableInfoRequestBean clone() {
        SqlTableInfoRequestBean bean = new SqlTableInfoRequestBean();
        bean.setConnectionName(this.connectionName);
        bean.setEncryptSql(this.encryptSql);
        bean.setParamSetting(BeanCloneUtils.cloneBeans(this.paramSetting));
        bean.setLimit(this.limit);
        bean.setPageIndex(this.pageIndex);
        bean.setEngineType(this.engineType);
        bean.setPageSize(this.pageSize);
        return bean;
    }
}
