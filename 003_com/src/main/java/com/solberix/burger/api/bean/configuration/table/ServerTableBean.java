/*
 * Configures a business table by a table name plus a list of parameter beans, extending
 * AbstractBusinessTableBean. clone runs the inherited cloneValueTo on a new instance and then sets
 * the name and a BeanCloneUtils copy of the parameter list. equals and hashCode combine the
 * superclass result with these same two fields, which keeps the two methods in step.
 */
package com.solberix.burger.api.bean.configuration.table;

import com.solberix.burger.api.bean.configuration.table.parameter.ParameterBean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class ServerTableBean extends AbstractBusinessTableBean {
    private String tableName;
    private List<ParameterBean> paramSetting;


    @Override
    public ServerTableBean clone() {
        ServerTableBean bean = new ServerTableBean();
        cloneValueTo(bean);
        bean.setTableName(tableName);
        bean.setParamSetting(BeanCloneUtils.cloneBeans(paramSetting));
        return bean;
    }

    @Override
    public int getType() {
        // Fixed type code for this subclass, distinct from the 3, 8 and 9 returned by the other
        // table beans.
        return 5;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public List<ParameterBean> getParamSetting() {
        return paramSetting;
    }

    public void setParamSetting(List<ParameterBean> paramSetting) {
        this.paramSetting = paramSetting;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ServerTableBean && super.equals(o)
                && AssistUtils.equals(this.tableName,((ServerTableBean) o).tableName)
                && AssistUtils.equals(this.paramSetting, ((ServerTableBean) o).paramSetting);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(),tableName,paramSetting);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
