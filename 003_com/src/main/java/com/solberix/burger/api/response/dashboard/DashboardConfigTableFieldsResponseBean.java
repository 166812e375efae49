/*
 * Carries one business table's fields for a dashboard configuration response, along with the pack
 * the table belongs to and the table's plain and transfer names. A caller builds it either with
 * create or with the no-argument constructor plus setters. Each property is written to JSON under
 * the key fixed by its JsonProperty annotation. equals, hashCode and clone all cover the same five
 * properties, so a new property must be added to all three to keep copies equal to their source.
 */
package com.solberix.burger.api.response.dashboard;

import com.solberix.burger.api.bean.configuration.table.field.BusinessFieldBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class DashboardConfigTableFieldsResponseBean implements Bean {
    /**
     * Each JsonProperty name matches its field name, so renaming a field alone would not change
     * the JSON keys.
     */
    @JsonProperty("packId")
    private String packId;
    @JsonProperty("packName")
    private String packName;
    @JsonProperty("fields")
    private List<BusinessFieldBean> fields;
    @JsonProperty("transferName")
    private String transferName;
    @JsonProperty("tableName")
    private String tableName;

    /**
     * The fourth argument is tableName and the fifth is transferName, the reverse of the field
     * order above, so two strings passed the other way round are swapped without any error. The
     * list is stored as given, so later changes the caller makes to it show through this bean.
     */
    public static DashboardConfigTableFieldsResponseBean create(String packId, String packName, List<BusinessFieldBean> fields,String tableName,String transferName) {
        DashboardConfigTableFieldsResponseBean bean = new DashboardConfigTableFieldsResponseBean();
        bean.setPackId(packId);
        bean.setPackName(packName);
        bean.setFields(fields);
        bean.setTableName(tableName);
        bean.setTransferName(transferName);
        return bean;
    }

    public String getPackId() {
        return packId;
    }

    public void setPackId(String packId) {
        this.packId = packId;
    }

    public String getPackName() {
        return packName;
    }

    public void setPackName(String packName) {
        this.packName = packName;
    }

    public List<BusinessFieldBean> getFields() {
        return fields;
    }

    public void setFields(List<BusinessFieldBean> fields) {
        this.fields = fields;
    }

    public String getTransferName() {
        return transferName;
    }

    public void setTransferName(String transferName) {
        this.transferName = transferName;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    @Override
    public boolean equals(Object o) {
        // The && chain stops at the first property that differs; null or any other class fails the
        // instanceof test and yields false.
        return o instanceof DashboardConfigTableFieldsResponseBean
                && AssistUtils.equals(packId, ((DashboardConfigTableFieldsResponseBean) o).packId)
                && AssistUtils.equals(packName, ((DashboardConfigTableFieldsResponseBean) o).packName)
                && AssistUtils.equals(fields, ((DashboardConfigTableFieldsResponseBean) o).fields)
                && AssistUtils.equals(transferName, ((DashboardConfigTableFieldsResponseBean) o).transferName)
                && AssistUtils.equals(tableName, ((DashboardConfigTableFieldsResponseBean) o).tableName);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(packId, packName, fields, transferName, tableName);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public DashboardConfigTableFieldsResponseBean clone() {
        DashboardConfigTableFieldsResponseBean dashboardConfigTableFieldsResponseBean = new DashboardConfigTableFieldsResponseBean();
        dashboardConfigTableFieldsResponseBean.setPackId(packId);
        dashboardConfigTableFieldsResponseBean.setPackName(packName);
        // Only the field list goes through BeanCloneUtils.cloneBeans; the strings are assigned
        // directly, which is enough because String is immutable.
        dashboardConfigTableFieldsResponseBean.setFields(BeanCloneUtils.cloneBeans(fields));
        dashboardConfigTableFieldsResponseBean.setTableName(tableName);
        dashboardConfigTableFieldsResponseBean.setTransferName(transferName);
        return dashboardConfigTableFieldsResponseBean;
    }
}
