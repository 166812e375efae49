/*
 * Describes one table's dictionary details: its update status bean, its field count, its creator,
 * and two long timestamps for creation and last edit. All values are filled through setters.
 * equals compares the primitive fields before the object ones. clone copies the primitives and the
 * creator string directly and passes updateStatus through BeanCloneUtils.cloneBean.
 */
package com.solberix.burger.api.response.configuration.table;

import com.solberix.burger.api.bean.configuration.update.setting.TableUpdateStatusResultBean;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

/**
 * 返回的表的详情信息的类
 */
public class TableDictionaryInfoBean implements Bean {
    /**
     * 更新状态
     */
    @JsonProperty(value = "updateStatus")
    private TableUpdateStatusResultBean updateStatus;
    /**
     * 字段数
     */
    private int fieldsCount;
    /**
     * The creator is a plain string. clone shares this reference with the original, and because a
     * Java String cannot be changed, the two beans stay independent on this field.
     */
    private String createBy;
    /**
     * 表的创建时间
     */
    private long initTime;
    /**
     * 表的修改时间
     */
    private long lastEditTime;

    public TableUpdateStatusResultBean getUpdateStatus() {
        return updateStatus;
    }

    public void setUpdateStatus(TableUpdateStatusResultBean updateStatus) {
        this.updateStatus = updateStatus;
    }

    public int getFieldsCount() {
        return fieldsCount;
    }

    public void setFieldsCount(int fieldsCount) {
        this.fieldsCount = fieldsCount;
    }

    public String getCreateBy() {
        return createBy;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public long getInitTime() {
        return initTime;
    }

    public void setInitTime(long initTime) {
        this.initTime = initTime;
    }

    public long getLastEditTime() {
        return lastEditTime;
    }

    public void setLastEditTime(long lastEditTime) {
        this.lastEditTime = lastEditTime;
    }

    @Override
    public boolean equals(Object o) {
        // All three primitive fields are checked first, so cheap mismatches end the && chain
        // before updateStatus and createBy are compared.
        return o instanceof TableDictionaryInfoBean
                && AssistUtils.equals(fieldsCount, ((TableDictionaryInfoBean) o).fieldsCount)
                && AssistUtils.equals(initTime, ((TableDictionaryInfoBean) o).initTime)
                && AssistUtils.equals(lastEditTime, ((TableDictionaryInfoBean) o).lastEditTime)
                && AssistUtils.equals(updateStatus, ((TableDictionaryInfoBean) o).updateStatus)
                && AssistUtils.equals(createBy, ((TableDictionaryInfoBean) o).createBy)

                ;
    }

    @Override
    public int hashCode() {
        // Uses the same five fields as equals but in a different order; keep the two methods in
        // step when adding a field.
        return AssistUtils.hashCode(updateStatus, fieldsCount, createBy, initTime, lastEditTime);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public TableDictionaryInfoBean clone() {
        TableDictionaryInfoBean tableDictionaryInfoBean = new TableDictionaryInfoBean();
        tableDictionaryInfoBean.setFieldsCount(fieldsCount);
        tableDictionaryInfoBean.setLastEditTime(lastEditTime);
        tableDictionaryInfoBean.setCreateBy(createBy);
        tableDictionaryInfoBean.setInitTime(initTime);
        // updateStatus is the only field that is itself a bean, so it is the only one passed
        // through cloneBean. The other four are copied by value or, for the string, by reference.
        tableDictionaryInfoBean.setUpdateStatus(BeanCloneUtils.cloneBean(updateStatus));
        return tableDictionaryInfoBean;
    }
}
