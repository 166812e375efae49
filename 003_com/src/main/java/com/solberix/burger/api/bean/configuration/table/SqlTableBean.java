/*
 * Describes a business table defined by a SQL query, adding a connection name, the query text and
 * its parameter settings to the base table bean. Its type is fixed rather than stored. clone,
 * equals and hashCode each handle the inherited part first and then the three fields declared
 * here.
 */
package com.solberix.burger.api.bean.configuration.table;

import com.solberix.burger.api.bean.configuration.table.parameter.ParameterBean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class SqlTableBean extends AbstractBusinessTableBean {
    private String connectionName;
    private List<ParameterBean> paramSetting;
    private String sql;

    @Override
    @SuppressWarnings("CloneDoesntCallSuperClone")
    public SqlTableBean clone() {
        SqlTableBean sqlTableBean = new SqlTableBean();
        // Passes the new instance to the inherited cloneValueTo before setting the fields declared
        // here.
        cloneValueTo(sqlTableBean);
        sqlTableBean.setConnectionName(connectionName);
        sqlTableBean.setSql(sql);
        // The parameter list is cloned through BeanCloneUtils.cloneBeans rather than shared. The
        // connection name and SQL are Strings and are shared.
        sqlTableBean.setParamSetting(BeanCloneUtils.cloneBeans(paramSetting));
        return sqlTableBean;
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

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    /**
     * Returns 2 regardless of state, so every instance of this class reports the same type.
     */
    @Override
    public int getType() {
        // SQL 表类型
        return 2;
    }

    @Override
    public boolean equals(Object o) {
        // The other object must be a SqlTableBean and pass the inherited equality check before its
        // connection, parameters and SQL are compared.
        return o instanceof SqlTableBean
                && super.equals(o)
                && AssistUtils.equals(connectionName, ((SqlTableBean) o).connectionName)
                && AssistUtils.equals(paramSetting, ((SqlTableBean) o).paramSetting)
                && AssistUtils.equals(sql, ((SqlTableBean) o).sql);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), connectionName, paramSetting, sql);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
