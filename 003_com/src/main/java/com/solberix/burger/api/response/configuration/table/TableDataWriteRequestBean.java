/*
 * Carries incoming new data for one named table, together with integer field types, field names
 * and a flag saying whether existing data is overwritten. The setters store references as given,
 * so the bean does not check list sizes or how data lines up with the field lists. Equality and
 * hashing cover all five fields. clone passes the three lists through BeanCloneUtils before
 * storing them in the new instance.
 */
package com.solberix.burger.api.response.configuration.table;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

/**
 * 传过来的新增的数据的实体
 */
public class TableDataWriteRequestBean implements Bean {
    private String tableName;
    /**
     * 每一列数据
     */
    private List<List<Object>> data;
    /**
     * Integer codes for field types, held apart from fieldNames. Nothing here checks that the two
     * lists have the same length as each other or as data.
     */
    private List<Integer> fieldType;
    private List<String> fieldNames;
    //是否覆盖数据
    private boolean replaceData;

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public List<List<Object>> getData() {
        return data;
    }

    public void setData(List<List<Object>> data) {
        this.data = data;
    }

    public List<Integer> getFieldType() {
        return fieldType;
    }

    public void setFieldType(List<Integer> fieldType) {
        this.fieldType = fieldType;
    }

    public List<String> getFieldNames() {
        return fieldNames;
    }

    public void setFieldNames(List<String> fieldNames) {
        this.fieldNames = fieldNames;
    }

    public boolean isReplaceData() {
        return replaceData;
    }

    public void setReplaceData(boolean replaceData) {
        this.replaceData = replaceData;
    }

    @Override
    public boolean equals(Object o) {
        // The boolean flag is compared first, so beans that differ only in replaceData fail before
        // any list is compared.
        return o instanceof TableDataWriteRequestBean
                && AssistUtils.equals(replaceData, ((TableDataWriteRequestBean) o).replaceData)
                && AssistUtils.equals(tableName, ((TableDataWriteRequestBean) o).tableName)
                && AssistUtils.equals(data, ((TableDataWriteRequestBean) o).data)
                && AssistUtils.equals(fieldType, ((TableDataWriteRequestBean) o).fieldType)
                && AssistUtils.equals(fieldNames, ((TableDataWriteRequestBean) o).fieldNames)
                ;
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(tableName, data, fieldType, fieldNames, replaceData);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public TableDataWriteRequestBean clone() {
        TableDataWriteRequestBean tableDataWriteRequestBean = new TableDataWriteRequestBean();
        tableDataWriteRequestBean.setTableName(tableName);
        tableDataWriteRequestBean.setFieldNames(BeanCloneUtils.clone(fieldNames));
        tableDataWriteRequestBean.setFieldType(BeanCloneUtils.clone(fieldType));
        // data is nested, so it goes through cloneListLists instead of the single-level clone used
        // for the two field lists.
        tableDataWriteRequestBean.setData(BeanCloneUtils.cloneListLists(data));
        tableDataWriteRequestBean.setReplaceData(replaceData);

        return tableDataWriteRequestBean;
    }
}
