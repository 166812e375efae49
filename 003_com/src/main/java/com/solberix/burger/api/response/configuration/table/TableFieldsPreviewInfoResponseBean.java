/*
 * Bundles a table's field list, its field labels and its data status into one response for a field
 * preview. create assigns the three arguments as given, so the bean shares those objects with the
 * caller unless clone is used. clone sends each of them through BeanCloneUtils. Equality and
 * hashing cover all three fields.
 */
package com.solberix.burger.api.response.configuration.table;

import com.solberix.burger.api.bean.configuration.table.field.BusinessFieldBean;
import com.solberix.burger.api.bean.configuration.table.field.label.FieldLabelBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * 返回的表的字段相关的详情信息的类
 */
public class TableFieldsPreviewInfoResponseBean implements Bean {
    /**
     * 数据状态
     */
    @JsonProperty(value = "dataStatus")
    private TableDataStatusResultBean dataStatus;
    /**
     * 字段
     */
    @JsonProperty(value = "fields")
    private List<BusinessFieldBean> fields;
    /**
     * 表字段标签
     */
    @JsonProperty(value = "fieldsLabel")
    private List<FieldLabelBean> fieldLabels;


    /**
     * The parameters come in the order fields, dataStatus, labels, which is not the order the
     * fields are declared in. tableFieldLabels is serialized under the JSON key fieldsLabel, which
     * differs from the Java field name fieldLabels.
     */
    public static TableFieldsPreviewInfoResponseBean create(List<BusinessFieldBean> fields, TableDataStatusResultBean dataStatus,
                                                            List<FieldLabelBean> tableFieldLabels) {
        TableFieldsPreviewInfoResponseBean bean = new TableFieldsPreviewInfoResponseBean();
        bean.setDataStatus(dataStatus);
        bean.setFields(fields);
        bean.setFieldLabels(tableFieldLabels);
        return bean;
    }

    public void setFields(List<BusinessFieldBean> fields) {
        this.fields = fields;
    }

    public void setFieldLabels(List<FieldLabelBean> fieldLabels) {
        this.fieldLabels = fieldLabels;
    }

    public List<BusinessFieldBean> getFields() {
        return fields;
    }

    public List<FieldLabelBean> getFieldLabels() {
        return fieldLabels;
    }

    public TableDataStatusResultBean getDataStatus() {
        return dataStatus;
    }

    public void setDataStatus(TableDataStatusResultBean dataStatus) {
        this.dataStatus = dataStatus;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TableFieldsPreviewInfoResponseBean
                && AssistUtils.equals(dataStatus, ((TableFieldsPreviewInfoResponseBean) o).dataStatus)
                && AssistUtils.equals(fields, ((TableFieldsPreviewInfoResponseBean) o).fields)
                && AssistUtils.equals(fieldLabels, ((TableFieldsPreviewInfoResponseBean) o).fieldLabels)
                ;
    }

    @Override
    public int hashCode() {
        // The hash takes labels before fields, while equals checks fields before labels. The order
        // differs, but the same three values are used.
        return AssistUtils.hashCode(dataStatus, fieldLabels, fields);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public TableFieldsPreviewInfoResponseBean clone() {
        TableFieldsPreviewInfoResponseBean tableFieldsPreviewInfoResponseBean = new TableFieldsPreviewInfoResponseBean();
        // clone reads fields and fieldLabels through their getters but reads dataStatus from the
        // field directly. Here both routes give the same value, but a subclass that overrides a
        // getter would change what gets copied.
        tableFieldsPreviewInfoResponseBean.setFields(BeanCloneUtils.cloneBeans(getFields()));
        tableFieldsPreviewInfoResponseBean.setDataStatus(BeanCloneUtils.cloneBean(dataStatus));
        tableFieldsPreviewInfoResponseBean.setFieldLabels(BeanCloneUtils.cloneBeans(getFieldLabels()));

        return tableFieldsPreviewInfoResponseBean;
    }

}
