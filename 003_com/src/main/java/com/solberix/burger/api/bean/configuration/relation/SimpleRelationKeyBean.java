/*
 * Describes one side of a relation: a table's name, transfer name, comment, position, availability
 * flag and module type, plus the list of SimpleRelateFieldBean that form the key. Two factories
 * build it, one taking a module type and one fixing it at zero. All seven fields take part in
 * equality, hashing and cloning.
 */
package com.solberix.burger.api.bean.configuration.relation;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class SimpleRelationKeyBean implements Bean {
    private boolean available;
    private String tableName;
    private String transferName;
    private String comment;
    private String position;
    private int moduleType;
    /**
     * With no initializer, fields is null until create or setFields assigns a list.
     */
    private List<SimpleRelateFieldBean> fields;

    /**
     * Delegates to create with moduleType 0, the value an int field holds by default. The result
     * therefore matches a bean whose module type was never set.
     */
    public static SimpleRelationKeyBean createWithoutModuleType(boolean available, String tableName, String transferName,
                                                                String comment, List<SimpleRelateFieldBean> fieldBeans, String position) {
        return create(available, tableName, transferName, comment, fieldBeans, 0, position);
    }

    /**
     * The list argument comes before moduleType, and position comes last. The stored list is the
     * caller's own, so later changes to it show up in this key.
     */
    public static SimpleRelationKeyBean create(boolean available, String tableName, String transferName,
                                               String comment, List<SimpleRelateFieldBean> fieldBeans, int moduleType, String position) {
        SimpleRelationKeyBean keyBean = new SimpleRelationKeyBean();
        keyBean.setAvailable(available);
        keyBean.setTableName(tableName);
        keyBean.setTransferName(transferName);
        keyBean.setComment(comment);
        keyBean.setPosition(position);
        keyBean.setModuleType(moduleType);
        keyBean.setFields(fieldBeans);
        return keyBean;
    }

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getTransferName() {
        return transferName;
    }

    public void setTransferName(String transferName) {
        this.transferName = transferName;
    }

    public List<SimpleRelateFieldBean> getFields() {
        return fields;
    }

    public void setFields(List<SimpleRelateFieldBean> fields) {
        this.fields = fields;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public int getModuleType() {
        return moduleType;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    /**
     * The boolean and the int are compared first, so cheap mismatches end the check before the
     * string and list comparisons.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof SimpleRelationKeyBean && AssistUtils.equals(this.available, ((SimpleRelationKeyBean) o).available)
                && AssistUtils.equals(this.moduleType, ((SimpleRelationKeyBean) o).moduleType)
                && AssistUtils.equals(this.tableName, ((SimpleRelationKeyBean) o).tableName)
                && AssistUtils.equals(this.transferName, ((SimpleRelationKeyBean) o).transferName)
                && AssistUtils.equals(this.comment, ((SimpleRelationKeyBean) o).comment)
                && AssistUtils.equals(this.position, ((SimpleRelationKeyBean) o).position)
                && AssistUtils.equals(this.fields, ((SimpleRelationKeyBean) o).fields);
    }

    /**
     * Uses the same seven fields as equals. Keep this field list in step with equals when adding
     * fields.
     */
    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.available, this.tableName, this.transferName, this.comment, this.position, this.moduleType, this.fields);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * fields goes through BeanCloneUtils.cloneBeans, while the strings, boolean and int are
     * assigned directly because they hold no mutable state.
     */
    @Override
    public SimpleRelationKeyBean clone() {
        SimpleRelationKeyBean bean = new SimpleRelationKeyBean();
        bean.setAvailable(this.available);
        bean.setTableName(this.tableName);
        bean.setTransferName(this.transferName);
        bean.setComment(this.comment);
        bean.setPosition(this.position);
        bean.setFields(BeanCloneUtils.cloneBeans(this.fields));
        bean.setModuleType(this.moduleType);
        return bean;
    }
}
