/*
 * Carries a table preview back to the caller: the field definitions, the rows of data, labels for
 * the fields, and an optional performBean. The static create method fills the first three and
 * leaves performBean null until setPerformBean is called. equals and hashCode read the same four
 * fields, so two previews match only when all four agree. clone builds a fresh instance and passes
 * each field through the BeanCloneUtils helper that fits its type.
 */
package com.solberix.burger.api.response.configuration.table;

import com.solberix.burger.api.bean.configuration.table.field.BusinessFieldBean;
import com.solberix.burger.api.bean.configuration.table.field.label.FieldLabelBean;
import com.solberix.burger.api.response.configuration.table.perform.PerformBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class TablePreviewInfoResponseBean implements Bean {
    @JsonProperty("fields")
    private List<BusinessFieldBean> fields;
    /**
     * Held as a list of lists of plain Objects rather than beans, so clone copies it with
     * cloneListLists instead of the bean-list helper used for fields and fieldLabels.
     */
    @JsonProperty("data")
    private List<List<Object>> data;
    /**
     * The JSON key is "fieldsLabel" while the Java field is fieldLabels, so clients must read and
     * send that exact key.
     */
    @JsonProperty("fieldsLabel")
    private List<FieldLabelBean> fieldLabels;
    private PerformBean performBean;

    /**
     * The setters store the given lists by reference, so later changes the caller makes to those
     * lists show through this bean.
     */
    public static TablePreviewInfoResponseBean create(List<BusinessFieldBean> businessFieldBeans,
                                                      List<List<Object>> data,
                                                      List<FieldLabelBean> fieldLabels) {
        TablePreviewInfoResponseBean result = new TablePreviewInfoResponseBean();
        result.setFields(businessFieldBeans);
        result.setData(data);
        result.setFieldLabels(fieldLabels);
        return result;
    }

    public List<List<Object>> getData() {
        return data;
    }

    public void setData(List<List<Object>> data) {
        this.data = data;
    }

    public List<BusinessFieldBean> getFields() {
        return fields;
    }

    public void setFields(List<BusinessFieldBean> fields) {
        this.fields = fields;
    }

    public List<FieldLabelBean> getFieldLabels() {
        return fieldLabels;
    }

    public void setFieldLabels(List<FieldLabelBean> fieldLabels) {
        this.fieldLabels = fieldLabels;
    }

    public PerformBean getPerformBean() {
        return performBean;
    }

    public void setPerformBean(PerformBean performBean) {
        this.performBean = performBean;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TablePreviewInfoResponseBean && AssistUtils.equals(fields, ((TablePreviewInfoResponseBean) o).fields)
                && AssistUtils.equals(data, ((TablePreviewInfoResponseBean) o).data)
                && AssistUtils.equals(fieldLabels, ((TablePreviewInfoResponseBean) o).fieldLabels)
                && AssistUtils.equals(performBean, ((TablePreviewInfoResponseBean) o).performBean);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(fields, data, fieldLabels, performBean);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public TablePreviewInfoResponseBean clone() {
        TablePreviewInfoResponseBean clone = new TablePreviewInfoResponseBean();
        clone.setFields(BeanCloneUtils.cloneBeans(fields));
        clone.setData(BeanCloneUtils.cloneListLists(data));
        clone.setFieldLabels(BeanCloneUtils.cloneBeans(fieldLabels));
        clone.setPerformBean(BeanCloneUtils.cloneBean(performBean));
        return clone;
    }
}
