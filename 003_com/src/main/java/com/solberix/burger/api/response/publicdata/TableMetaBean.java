/*
 * Wraps a list of FieldMetaBean entries as a table's field metadata; equality, hash code and clone
 * all depend only on that list, and clone sends it through BeanCloneUtils.cloneBeans.
 */
package com.solberix.burger.api.response.publicdata;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class TableMetaBean implements Bean {
    private static final long serialVersionUID = 600544867615048994L;
    private List<FieldMetaBean> fields;

    /**
     * Keeps the given list reference without copying it; a bean that was never given a list holds
     * null.
     */
    public void setFields(List<FieldMetaBean> fields) {
        this.fields = fields;
    }

    public List<FieldMetaBean> getFields() {
        return fields;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof TableMetaBean
                && AssistUtils.equals(this.fields, ((TableMetaBean) obj).fields);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(fields);
    }

    @Override
    public TableMetaBean clone() {
        TableMetaBean tableMetaBean = new TableMetaBean();
        tableMetaBean.setFields(BeanCloneUtils.cloneBeans(this.fields));
        return tableMetaBean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
