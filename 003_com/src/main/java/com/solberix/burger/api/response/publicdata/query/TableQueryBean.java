/*
 * Holds a query request against one table: the table id, three int paging values (pageSize, limit,
 * pageIndex) and a list of Parameter objects. equals and hashCode cover all five fields. clone
 * copies the ints and the id directly while passing the parameter list through
 * BeanCloneUtils.cloneBeans.
 */
package com.solberix.burger.api.response.publicdata.query;

import com.solberix.burger.api.response.publicdata.Parameter;
import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class TableQueryBean implements Bean {

    private static final long serialVersionUID = 7968631190571025952L;
    private String tableId;
    /**
     * The three int fields default to 0, and their setters accept any value, including negative
     * ones, with no checking here.
     */
    private int pageSize;
    private int limit;
    private int pageIndex;
    private List<Parameter> parameters;

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public List<Parameter> getParameters() {
        return parameters;
    }

    /**
     * Stores the caller's list reference directly, so the bean and the caller share one list.
     */
    public void setParameters(List<Parameter> parameters) {
        this.parameters = parameters;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof TableQueryBean
                && AssistUtils.equals(this.pageSize, ((TableQueryBean) obj).pageSize)
                && AssistUtils.equals(this.limit, ((TableQueryBean) obj).limit)
                && AssistUtils.equals(this.pageIndex, ((TableQueryBean) obj).pageIndex)
                && AssistUtils.equals(this.tableId, ((TableQueryBean) obj).tableId)
                && AssistUtils.equals(this.parameters, ((TableQueryBean) obj).parameters);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(tableId, pageSize, limit, pageIndex, parameters);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public TableQueryBean clone() {
        TableQueryBean tableQueryBean = new TableQueryBean();
        tableQueryBean.setTableId(tableId);
        tableQueryBean.setPageSize(pageSize);
        tableQueryBean.setLimit(limit);
        tableQueryBean.setPageIndex(pageIndex);
        // Only the parameter list goes through BeanCloneUtils; the id is an immutable String and
        // the ints are copied by value.
        tableQueryBean.setParameters(BeanCloneUtils.cloneBeans(parameters));
        return tableQueryBean;
    }
}
