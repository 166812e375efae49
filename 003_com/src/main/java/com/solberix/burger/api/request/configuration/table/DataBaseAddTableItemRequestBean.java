/*
 * Describes one database table to add: the connection it comes from, its table and schema names, a
 * numeric connection type, an id and a list of parameter settings. In JSON the two name fields use
 * the keys "tableName" and "schema". Equality and hashing cover all six fields. The copy assigns
 * every field directly except the parameter list, which it passes through
 * BeanCloneUtils.cloneBeans rather than handing over the same reference.
 */
package com.solberix.burger.api.request.configuration.table;

import com.solberix.burger.api.bean.configuration.table.parameter.ParameterBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class DataBaseAddTableItemRequestBean implements Bean {
    private String connectionName;
    /**
     * Serialized under "tableName", not "dbTableName".
     */
    @JsonProperty("tableName")
    private String dbTableName;
    /**
     * Serialized under "schema", not "dbSchema".
     */
    @JsonProperty("schema")
    private String dbSchema;
    /**
     * A primitive, so it reads 0 whenever the JSON leaves it out.
     */
    private int connectionType;
    private String id;
    private List<ParameterBean> paramSetting;

    public String getConnectionName() {
        return connectionName;
    }

    public void setConnectionName(String connectionName) {
        this.connectionName = connectionName;
    }

    public String getDbTableName() {
        return dbTableName;
    }

    public void setDbTableName(String dbTableName) {
        this.dbTableName = dbTableName;
    }

    public String getDbSchema() {
        return dbSchema;
    }

    public void setDbSchema(String dbSchema) {
        this.dbSchema = dbSchema;
    }

    public int getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(int connectionType) {
        this.connectionType = connectionType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<ParameterBean> getParamSetting() {
        return paramSetting;
    }

    public void setParamSetting(List<ParameterBean> paramSetting) {
        this.paramSetting = paramSetting;
    }

    @Override
    public boolean equals(Object o) {
        // The primitive connectionType is also compared through AssistUtils.equals, so all six
        // fields share one comparison path. A null or non-matching argument returns false at the
        // instanceof test.
        return  o instanceof DataBaseAddTableItemRequestBean &&
                AssistUtils.equals(this.connectionName, ((DataBaseAddTableItemRequestBean) o).connectionName)
                && AssistUtils.equals(this.dbTableName, ((DataBaseAddTableItemRequestBean) o).dbTableName)
                && AssistUtils.equals(this.dbSchema, ((DataBaseAddTableItemRequestBean) o).dbSchema)
                && AssistUtils.equals(this.connectionType, ((DataBaseAddTableItemRequestBean) o).connectionType)
                && AssistUtils.equals(this.id, ((DataBaseAddTableItemRequestBean) o).id)
                && AssistUtils.equals(this.paramSetting, ((DataBaseAddTableItemRequestBean) o).paramSetting);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(connectionName, dbTableName, dbSchema, connectionType, id, paramSetting);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public DataBaseAddTableItemRequestBean clone() {
        DataBaseAddTableItemRequestBean bean = new DataBaseAddTableItemRequestBean();
        bean.setConnectionName(this.connectionName);
        bean.setDbTableName(this.dbTableName);
        bean.setDbSchema(this.dbSchema);
        bean.setConnectionType(this.connectionType);
        bean.setParamSetting(BeanCloneUtils.cloneBeans(this.paramSetting));
        bean.setId(this.id);
        return bean;
    }
}
