/*
 * A request that points at one field of a business table by its id, plus an integer selected
 * value. Jackson reads and writes the table under the JSON name "table". Equality, hashing and
 * cloning all use the same three fields.
 */
package com.solberix.burger.api.request.configuration.table.etl;

import com.solberix.burger.api.bean.configuration.table.BusinessTableBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

public class ConfColumnValueRequestBean implements Bean {
    @JsonProperty("table")
    private BusinessTableBean tableBean;
    private String fieldId;
    /**
     * A primitive int, so it is 0 when the request leaves it out, and that 0 then counts in equals
     * and hashCode.
     */
    private int selected;

    public BusinessTableBean getTableBean() {
        return tableBean;
    }

    public void setTableBean(BusinessTableBean tableBean) {
        this.tableBean = tableBean;
    }

    public String getFieldId() {
        return fieldId;
    }

    public void setFieldId(String fieldId) {
        this.fieldId = fieldId;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object obj) {
        // The int is compared by value first, then the table and field id are compared through
        // AssistUtils.equals.
        return obj instanceof ConfColumnValueRequestBean && AssistUtils.equals(selected, ((ConfColumnValueRequestBean) obj).selected) && AssistUtils.equals(tableBean, ((ConfColumnValueRequestBean) obj).tableBean) && AssistUtils.equals(fieldId, ((ConfColumnValueRequestBean) obj).fieldId);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, which keeps equal requests hashing
        // alike when they are used as map keys.
        return AssistUtils.hashCode(tableBean, fieldId, selected);
    }

    @Override
    public ConfColumnValueRequestBean clone() {
        ConfColumnValueRequestBean cloneRequestBean = new ConfColumnValueRequestBean();
        // The id string and the int are copied as they are. Only the table goes through
        // BeanCloneUtils.cloneBean.
        cloneRequestBean.setFieldId(this.fieldId);
        cloneRequestBean.setSelected(this.selected);
        cloneRequestBean.setTableBean(BeanCloneUtils.cloneBean(this.tableBean));

        return cloneRequestBean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
