/*
 * A request about a column's value range that adds no fields of its own. Its equality, hash and
 * clone all rest on the table, field id and field type held by AnalysisColumnValueRequestBean.
 */
package com.solberix.burger.api.request.configuration.table.etl;

import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

public class AnalysisColumnValueRangeRequestBean extends AnalysisColumnValueRequestBean {
    @Override
    public boolean equals(Object obj) {
        // The instanceof test stops a range request from equalling a sibling subclass that has the
        // same inherited fields.
        return obj instanceof AnalysisColumnValueRangeRequestBean && super.equals(obj);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode());
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public AnalysisColumnValueRangeRequestBean clone() {
        // Builds a fresh instance and copies the three inherited fields. The table is set from the
        // result of BeanCloneUtils.cloneBean rather than from the field itself.
        AnalysisColumnValueRangeRequestBean cloneRequestBean = new AnalysisColumnValueRangeRequestBean();
        cloneRequestBean.setFieldId(this.getFieldId());
        cloneRequestBean.setFieldType(this.getFieldType());
        cloneRequestBean.setTableBean(BeanCloneUtils.cloneBean(this.getTableBean()));
        return cloneRequestBean;
    }
}
