/*
 * Extends the table preview response with paging information, a data status, an optional update
 * status, two display flags and two integer values set by process management. It fills the
 * inherited fields, data and field labels through the parent's setters. The shorter create
 * overload passes false for both flags and delegates to the longer one, which keeps at most the
 * first entry of the given update status list. Equality and hashing combine the parent's result
 * with this class's seven fields. clone rebuilds every field, sending beans and lists through
 * BeanCloneUtils.
 */
package com.solberix.burger.api.response.configuration.table;

import com.solberix.burger.api.bean.configuration.table.field.BusinessFieldBean;
import com.solberix.burger.api.bean.configuration.table.field.label.FieldLabelBean;
import com.solberix.burger.api.bean.configuration.update.setting.TableUpdateStatusResultBean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.solberix.utils.CollectionUtils;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonInclude;
import com.fr.third.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * 返回的表的分页预览详情信息的类
 */
public class TablePagePreviewInfoResponseBean extends TablePreviewInfoResponseBean {

    /**
     * 表的分页信息
     */
    @JsonProperty(value = "pageInfo")
    private SimplePageInfoBean pageInfo;
    /**
     * 数据状态
     */
    @JsonProperty(value = "dataStatus")
    private TableDataStatusResultBean dataStatus;
    /**
     * 更新状态
     */
    @JsonProperty(value = "updateStatus")
    @JsonInclude(JsonInclude.Include.NON_NULL)
    private TableUpdateStatusResultBean updateStatus;
    /**
     * 是否需要显示总行
     */
    private boolean needShowTotalRowSize;
    /**
     * 是否走的缓冲
     */
    private boolean parentCached;
    /**
     * 流程管理设定的Type值
     */
    private int activeType;
    /**
     * 流程管理设定的mode值
     */
    private int updateMode;

    /**
     * Convenience form for callers that need neither the total-row display nor the cache flag;
     * both are passed on as false. For example, create(fields, data, page, status, labels,
     * updates, 1, 2) builds the same bean as create(fields, data, page, false, false, status,
     * labels, updates, 1, 2).
     */
    public static TablePagePreviewInfoResponseBean create(List<BusinessFieldBean> fields, List<List<Object>> data, SimplePageInfoBean pageInfo,
                                                          TableDataStatusResultBean dataStatus, List<FieldLabelBean> tableFieldLabels, List<TableUpdateStatusResultBean> tableUpdateStatusResultBeans,
                                                          int activeType, int updateMode) {
        return create(fields, data, pageInfo, false, false, dataStatus, tableFieldLabels, tableUpdateStatusResultBeans, activeType, updateMode);
    }

    public static TablePagePreviewInfoResponseBean create(List<BusinessFieldBean> fields, List<List<Object>> data, SimplePageInfoBean pageInfo,
                                                          boolean needShowTotalRowSize, boolean parentCached, TableDataStatusResultBean dataStatus,
                                                          List<FieldLabelBean> tableFieldLabels, List<TableUpdateStatusResultBean> tableUpdateStatusResultBeans, int activeType, int updateMode) {
        // Every argument except the update status list is stored by reference with no null checks,
        // so the returned bean shares those lists and beans with the caller.
        TablePagePreviewInfoResponseBean bean = new TablePagePreviewInfoResponseBean();
        bean.setPageInfo(pageInfo);
        bean.setDataStatus(dataStatus);
        bean.setData(data);
        bean.setFields(fields);
        bean.setFieldLabels(tableFieldLabels);
        bean.setNeedShowTotalRowSize(needShowTotalRowSize);
        bean.setParentCached(parentCached);
        // The check guards get(0), and only the first status is kept; given three statuses, the
        // ones at indexes 1 and 2 are dropped. When the check fails, updateStatus stays null, and
        // the NON_NULL rule on that field then leaves the updateStatus key out of the serialized
        // JSON instead of writing null.
        if (CollectionUtils.isNotEmpty(tableUpdateStatusResultBeans)) {
            bean.setUpdateStatus(tableUpdateStatusResultBeans.get(0));
        }
        bean.setActiveType(activeType);
        bean.setUpdateMode(updateMode);
        return bean;
    }

    public SimplePageInfoBean getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(SimplePageInfoBean pageInfo) {
        this.pageInfo = pageInfo;
    }

    public TableDataStatusResultBean getDataStatus() {
        return dataStatus;
    }

    public void setDataStatus(TableDataStatusResultBean dataStatus) {
        this.dataStatus = dataStatus;
    }

    public TableUpdateStatusResultBean getUpdateStatus() {
        return updateStatus;
    }

    public void setUpdateStatus(TableUpdateStatusResultBean updateStatus) {
        this.updateStatus = updateStatus;
    }

    public boolean isNeedShowTotalRowSize() {
        return needShowTotalRowSize;
    }

    public void setNeedShowTotalRowSize(boolean needShowTotalRowSize) {
        this.needShowTotalRowSize = needShowTotalRowSize;
    }

    public boolean isParentCached() {
        return parentCached;
    }

    public void setParentCached(boolean parentCached) {
        this.parentCached = parentCached;
    }

    public int getActiveType() {
        return activeType;
    }

    public void setActiveType(int activeType) {
        this.activeType = activeType;
    }

    public int getUpdateMode() {
        return updateMode;
    }

    public void setUpdateMode(int updateMode) {
        this.updateMode = updateMode;
    }

    @Override
    public boolean equals(Object o) {
        // super.equals runs right after the type check, so the inherited fields must match before
        // any of this class's fields are compared. This class's primitives are then compared
        // before its object fields.
        return o instanceof TablePagePreviewInfoResponseBean && super.equals(o)
                && AssistUtils.equals(needShowTotalRowSize, ((TablePagePreviewInfoResponseBean) o).needShowTotalRowSize)
                && AssistUtils.equals(parentCached, ((TablePagePreviewInfoResponseBean) o).parentCached)
                && AssistUtils.equals(activeType, ((TablePagePreviewInfoResponseBean) o).activeType)
                && AssistUtils.equals(updateMode, ((TablePagePreviewInfoResponseBean) o).updateMode)
                && AssistUtils.equals(pageInfo, ((TablePagePreviewInfoResponseBean) o).pageInfo)
                && AssistUtils.equals(dataStatus, ((TablePagePreviewInfoResponseBean) o).dataStatus)
                && AssistUtils.equals(updateStatus, ((TablePagePreviewInfoResponseBean) o).updateStatus)
                ;
    }

    @Override
    public int hashCode() {
        // The parent's hash is folded in as the first value, so two beans that differ only in
        // inherited fields still contribute different inputs to the hash.
        return AssistUtils.hashCode(super.hashCode(), pageInfo, dataStatus, updateStatus, needShowTotalRowSize, parentCached, activeType, updateMode);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public TablePagePreviewInfoResponseBean clone() {
        // clone builds a fresh instance rather than calling super.clone, then copies the three
        // inherited values through their getters and setters.
        TablePagePreviewInfoResponseBean tablePagePreviewInfoResponseBean = new TablePagePreviewInfoResponseBean();
        tablePagePreviewInfoResponseBean.setFields(BeanCloneUtils.cloneBeans(getFields()));
        // data is a list of lists and goes through cloneListLists, unlike fields and fieldLabels,
        // which go through cloneBeans.
        tablePagePreviewInfoResponseBean.setData(BeanCloneUtils.cloneListLists(getData()));
        tablePagePreviewInfoResponseBean.setPageInfo(BeanCloneUtils.cloneBean(pageInfo));
        tablePagePreviewInfoResponseBean.setDataStatus(BeanCloneUtils.cloneBean(dataStatus));
        tablePagePreviewInfoResponseBean.setUpdateStatus(BeanCloneUtils.cloneBean(updateStatus));
        tablePagePreviewInfoResponseBean.setFieldLabels(BeanCloneUtils.cloneBeans(getFieldLabels()));
        // The four remaining values are primitives, so plain copies keep the clone independent for
        // them.
        tablePagePreviewInfoResponseBean.setNeedShowTotalRowSize(needShowTotalRowSize);
        tablePagePreviewInfoResponseBean.setParentCached(parentCached);
        tablePagePreviewInfoResponseBean.setActiveType(activeType);
        tablePagePreviewInfoResponseBean.setUpdateMode(updateMode);
        return tablePagePreviewInfoResponseBean;
    }

}
