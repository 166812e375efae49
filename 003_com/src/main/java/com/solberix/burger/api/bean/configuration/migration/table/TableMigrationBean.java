/*
 * Bundles what is migrated for one business table: a parent id, a module type, the
 * BusinessTableBean, per-field FieldMigrationBean and FieldLabelBean lists, an optional
 * UpdateMigrationBean, attachment entries and an ordered map of field remarks. The static create
 * fills the table, field and remark parts. The update bean and the attachments must be set
 * afterwards through their setters. equals and hashCode cover the same eight fields. clone
 * rebuilds each nested bean, each list and the remark map through BeanCloneUtils instead of
 * assigning the original references.
 */
package com.solberix.burger.api.bean.configuration.migration.table;

import com.solberix.burger.api.bean.configuration.migration.AttachmentMigrationBean;
import com.solberix.burger.api.bean.configuration.migration.update.UpdateMigrationBean;
import com.solberix.burger.api.bean.configuration.table.BusinessTableBean;
import com.solberix.burger.api.bean.configuration.table.field.label.FieldLabelBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TableMigrationBean implements Bean {
    private String parentId;
    private int moduleType;
    private BusinessTableBean businessTableBean;
    /**
     * The list fields start as Collections.emptyList(), which is immutable, so code must install
     * its own list through the setter before adding entries. The setters store the given list by
     * reference without copying it.
     */
    private List<FieldMigrationBean> fieldMigrationBeans = Collections.emptyList();
    private List<FieldLabelBean> fieldLabelBeans = Collections.emptyList();
    private UpdateMigrationBean updateMigrationBean;
    /**
     * Unlike the lists, this field starts out null. create replaces it with a LinkedHashMap, whose
     * insertion order keeps the remarks in the order the caller's map iterated them.
     */
    private LinkedHashMap<String, String> fieldRemarkMap;

    private List<AttachmentMigrationBean> attachmentMigrationBeans = Collections.emptyList();

    /**
     * Leaves updateMigrationBean null and attachmentMigrationBeans at the empty default. The two
     * field lists are stored as given, so later changes to the caller's lists show through this
     * bean.
     */
    public static TableMigrationBean create(String parentId, int moduleType, BusinessTableBean businessTableBean,
                                            List<FieldMigrationBean> fieldMigrationBeans, List<FieldLabelBean> fieldLabelBeans,
                                            Map<String, String> fieldRemarkMap) {
        TableMigrationBean tableMigrationBean = new TableMigrationBean();
        tableMigrationBean.setParentId(parentId);
        tableMigrationBean.setModuleType(moduleType);
        tableMigrationBean.setBusinessTableBean(businessTableBean);
        tableMigrationBean.setFieldMigrationBeans(fieldMigrationBeans);
        tableMigrationBean.setFieldLabelBeans(fieldLabelBeans);
        // Copies the remark map into a new LinkedHashMap, so later edits to the caller's map do
        // not reach this bean. Passing a null map throws NullPointerException here.
        tableMigrationBean.setFieldRemarkMap(new LinkedHashMap<>(fieldRemarkMap));
        return tableMigrationBean;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public int getModuleType() {
        return moduleType;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    public BusinessTableBean getBusinessTableBean() {
        return businessTableBean;
    }

    public void setBusinessTableBean(BusinessTableBean businessTableBean) {
        this.businessTableBean = businessTableBean;
    }

    public List<FieldMigrationBean> getFieldMigrationBeans() {
        return fieldMigrationBeans;
    }

    public void setFieldMigrationBeans(List<FieldMigrationBean> fieldMigrationBeans) {
        this.fieldMigrationBeans = fieldMigrationBeans;
    }

    public List<FieldLabelBean> getFieldLabelBeans() {
        return fieldLabelBeans;
    }

    public void setFieldLabelBeans(List<FieldLabelBean> fieldLabelBeans) {
        this.fieldLabelBeans = fieldLabelBeans;
    }

    public UpdateMigrationBean getUpdateMigrationBean() {
        return updateMigrationBean;
    }

    public void setUpdateMigrationBean(UpdateMigrationBean updateMigrationBean) {
        this.updateMigrationBean = updateMigrationBean;
    }

    public List<AttachmentMigrationBean> getAttachmentMigrationBeans() {
        return attachmentMigrationBeans;
    }

    public void setAttachmentMigrationBeans(List<AttachmentMigrationBean> attachmentMigrationBeans) {
        this.attachmentMigrationBeans = attachmentMigrationBeans;
    }

    public LinkedHashMap<String, String> getFieldRemarkMap() {
        return fieldRemarkMap;
    }

    public void setFieldRemarkMap(LinkedHashMap<String, String> fieldRemarkMap) {
        this.fieldRemarkMap = fieldRemarkMap;
    }

    @Override
    public boolean equals(Object o) {
        // Compares the int module type first, then the references and collections. This field set
        // matches the one hashCode uses exactly.
        return o instanceof TableMigrationBean
                && AssistUtils.equals(this.moduleType, ((TableMigrationBean) o).moduleType)
                && AssistUtils.equals(this.parentId, ((TableMigrationBean) o).parentId)
                && AssistUtils.equals(this.businessTableBean, ((TableMigrationBean) o).businessTableBean)
                && AssistUtils.equals(this.fieldMigrationBeans, ((TableMigrationBean) o).fieldMigrationBeans)
                && AssistUtils.equals(this.fieldLabelBeans, ((TableMigrationBean) o).fieldLabelBeans)
                && AssistUtils.equals(this.updateMigrationBean, ((TableMigrationBean) o).updateMigrationBean)
                && AssistUtils.equals(this.fieldRemarkMap, ((TableMigrationBean) o).fieldRemarkMap)
                && AssistUtils.equals(this.attachmentMigrationBeans, ((TableMigrationBean) o).attachmentMigrationBeans);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.parentId, this.moduleType, this.businessTableBean, this.fieldMigrationBeans, this.fieldLabelBeans, this.updateMigrationBean, this.fieldRemarkMap, this.attachmentMigrationBeans);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public TableMigrationBean clone() {
        TableMigrationBean instance = new TableMigrationBean();
        instance.setParentId(parentId);
        instance.setModuleType(moduleType);
        instance.setBusinessTableBean(BeanCloneUtils.cloneBean(businessTableBean));
        instance.setFieldLabelBeans(BeanCloneUtils.cloneBeans(fieldLabelBeans));
        instance.setFieldMigrationBeans(BeanCloneUtils.cloneBeans(fieldMigrationBeans));
        instance.setUpdateMigrationBean(BeanCloneUtils.cloneBean(updateMigrationBean));
        instance.setAttachmentMigrationBeans(BeanCloneUtils.cloneBeans(attachmentMigrationBeans));
        // Maps use BeanCloneUtils.clone and bean lists use cloneBeans, the same split
        // ExportUpdateScheduleInfoBean makes for its status map.
        instance.setFieldRemarkMap(BeanCloneUtils.clone(fieldRemarkMap));
        return instance;
    }
}
