/*
 * Holds the settings of one table update: SQL text for add, delete and modify, a table name, a
 * connection name, a list of time items, an updateType and a mode. Every string starts empty
 * rather than null and the time list starts empty, so a fresh bean can be read without null checks
 * until a setter stores null. equals, hashCode and clone all cover the same eight fields.
 */
package com.solberix.burger.api.bean.configuration.update.setting;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.ArrayList;
import java.util.List;

public class TableUpdateInfoBean implements Bean {
    private String addSql = "";
    private String deleteSql = "";
    private String modifySql = "";
    private String tableName = "";
    private String connectionName = "";
    /**
     * The getter hands out this live list, so adding or removing items through it changes this
     * bean, including what its equals and hashCode return.
     */
    private List<UpdateTimeItemBean> timeList = new ArrayList<>();
    /**
     * Starts at 1 while mode starts at the int default 0. clone copies whatever value was set, not
     * these defaults.
     */
    private int updateType = 1;
    private int mode;

    public TableUpdateInfoBean() {
    }

    public String getAddSql() {
        return this.addSql;
    }

    public void setAddSql(String addSql) {
        this.addSql = addSql;
    }

    public String getDeleteSql() {
        return this.deleteSql;
    }

    public void setDeleteSql(String deleteSql) {
        this.deleteSql = deleteSql;
    }

    public String getModifySql() {
        return this.modifySql;
    }

    public void setModifySql(String modifySql) {
        this.modifySql = modifySql;
    }

    public List<UpdateTimeItemBean> getTimeList() {
        return this.timeList;
    }

    public void setTimeList(List<UpdateTimeItemBean> timeList) {
        this.timeList = timeList;
    }

    public int getUpdateType() {
        return this.updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public String getTableName() {
        return this.tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getConnectionName() {
        return this.connectionName;
    }

    public void setConnectionName(String connectionName) {
        this.connectionName = connectionName;
    }

    public int getMode() {
        return this.mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public boolean equals(Object obj) {
        // The two int fields are boxed to go through AssistUtils.equals, and the time list is
        // compared as one whole object.
        return obj instanceof TableUpdateInfoBean && AssistUtils.equals(this.updateType, ((TableUpdateInfoBean) obj).updateType) && AssistUtils.equals(this.addSql, ((TableUpdateInfoBean) obj).addSql) && AssistUtils.equals(this.deleteSql, ((TableUpdateInfoBean) obj).deleteSql) && AssistUtils.equals(this.modifySql, ((TableUpdateInfoBean) obj).modifySql) && AssistUtils.equals(this.tableName, ((TableUpdateInfoBean) obj).tableName) && AssistUtils.equals(this.connectionName, ((TableUpdateInfoBean) obj).connectionName) && AssistUtils.equals(this.timeList, ((TableUpdateInfoBean) obj).timeList) && AssistUtils.equals(this.mode, ((TableUpdateInfoBean) obj).mode);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(new Object[]{this.addSql, this.deleteSql, this.modifySql, this.tableName, this.connectionName, this.timeList, this.updateType, this.mode});
    }

    @Override
    public TableUpdateInfoBean clone() {
        TableUpdateInfoBean bean = new TableUpdateInfoBean();
        bean.setUpdateType(this.updateType);
        bean.setAddSql(this.addSql);
        bean.setDeleteSql(this.deleteSql);
        bean.setModifySql(this.modifySql);
        bean.setTableName(this.tableName);
        bean.setConnectionName(this.connectionName);
        // Only the time list goes through BeanCloneUtils. The strings are shared, which cannot
        // leak changes because strings are immutable.
        bean.setTimeList(BeanCloneUtils.cloneBeans(this.timeList));
        bean.setMode(this.mode);
        return bean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
