/*
 * Paged, sortable list request whose filter criteria sit in a nested
 * DataManageDetailConditionBean. Paging is on by default, with page size and index held as plain
 * ints, and sorting is named by a field name plus a SortType direction. Clone delegates to the
 * protected cloneValueTo. Subclasses such as DataManageActionRequestBean can then create their own
 * instance and reuse the same field copying before adding their own fields.
 */
package com.solberix.burger.api.request.configuration.datamanage;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

public class DataManageInfoRequestBean implements Bean {
    /**
     * Defaults to true, so a request that never calls setPageMode is paged, while pageSize and
     * pageIndex default to 0.
     */
    private boolean pageMode = true;
    private int pageSize;
    private int pageIndex;
    private String sortFieldName;
    private SortType sortType;

    private DataManageDetailConditionBean condition;

    public boolean isPageMode() {
        return pageMode;
    }

    public void setPageMode(boolean pageMode) {
        this.pageMode = pageMode;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public String getSortFieldName() {
        return sortFieldName;
    }

    public void setSortFieldName(String sortFieldName) {
        this.sortFieldName = sortFieldName;
    }

    public SortType getSortType() {
        return sortType;
    }

    public void setSortType(SortType sortType) {
        this.sortType = sortType;
    }

    public DataManageDetailConditionBean getCondition() {
        return condition;
    }

    public void setCondition(DataManageDetailConditionBean condition) {
        this.condition = condition;
    }

    @Override
    public boolean equals(Object o) {
        // Primitive fields are compared with ==, and reference fields, including the nested
        // condition, go through AssistUtils.equals. HashCode covers the same six fields.
        return o instanceof DataManageInfoRequestBean
                && pageMode == ((DataManageInfoRequestBean) o).pageMode
                && pageSize == ((DataManageInfoRequestBean) o).pageSize
                && pageIndex == ((DataManageInfoRequestBean) o).pageIndex
                && AssistUtils.equals(sortFieldName, ((DataManageInfoRequestBean) o).sortFieldName)
                && AssistUtils.equals(sortType, ((DataManageInfoRequestBean) o).sortType)
                && AssistUtils.equals(condition, ((DataManageInfoRequestBean) o).condition);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(pageMode, pageSize, pageIndex, sortFieldName, sortType, condition);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public DataManageInfoRequestBean clone() {
        DataManageInfoRequestBean dataManageInfoRequestBean = new DataManageInfoRequestBean();
        return this.cloneValueTo(dataManageInfoRequestBean);
    }

    /**
     * Copies every field of this class into the given target and returns it, so a subclass passes
     * its own fresh instance and keeps its subtype. Only condition goes through
     * BeanCloneUtils.cloneBean. The ints, flag, string and enum constant are assigned directly,
     * since they are primitives or immutable.
     */
    protected DataManageInfoRequestBean cloneValueTo(DataManageInfoRequestBean dataManageInfoRequestBean) {
        dataManageInfoRequestBean.setPageSize(pageSize);
        dataManageInfoRequestBean.setPageIndex(pageIndex);
        dataManageInfoRequestBean.setPageMode(pageMode);
        dataManageInfoRequestBean.setCondition(BeanCloneUtils.cloneBean(condition));
        dataManageInfoRequestBean.setSortFieldName(sortFieldName);
        dataManageInfoRequestBean.setSortType(sortType);
        return dataManageInfoRequestBean;
    }
}
