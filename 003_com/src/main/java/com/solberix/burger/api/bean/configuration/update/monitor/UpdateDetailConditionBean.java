/*
 * Holds the filter for a paged detail listing: a task instance id, a load id, a page number and
 * size, and a list of UpdateSortBean sort criteria. UpdateDetailQueryBean holds it as its
 * condition and calls this clone when copying. equals, hashCode and clone all cover the same five
 * fields.
 */
package com.solberix.burger.api.bean.configuration.update.monitor;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.ArrayList;
import java.util.List;

public class UpdateDetailConditionBean implements Bean {
    private static final long serialVersionUID = 736984068285491423L;
    private String taskInstanceId;
    private int loadId;
    private long page;
    private long pageSize;
    /**
     * Starts as an empty list, so a bean built by the default constructor has no sort criteria
     * rather than a null list. setSortBeans can still replace it with null.
     */
    private List<UpdateSortBean> sortBeans = new ArrayList<UpdateSortBean>();

    public int getLoadId() {
        return loadId;
    }

    public void setLoadId(int loadId) {
        this.loadId = loadId;
    }

    public String getTaskInstanceId() {
        return taskInstanceId;
    }

    public void setTaskInstanceId(String taskInstanceId) {
        this.taskInstanceId = taskInstanceId;
    }

    public long getPage() {
        return page;
    }

    public void setPage(long page) {
        this.page = page;
    }

    public long getPageSize() {
        return pageSize;
    }

    public void setPageSize(long pageSize) {
        this.pageSize = pageSize;
    }

    public List<UpdateSortBean> getSortBeans() {
        return sortBeans;
    }

    public void setSortBeans(List<UpdateSortBean> sortBeans) {
        this.sortBeans = sortBeans;
    }

    @Override
    public boolean equals(Object obj) {
        // loadId is boxed to reach AssistUtils.equals, while the two long page fields are compared
        // with ==. The string and the list also go through AssistUtils.equals.
        return obj instanceof UpdateDetailConditionBean
                && AssistUtils.equals(loadId, ((UpdateDetailConditionBean) obj).loadId)
                && page == ((UpdateDetailConditionBean) obj).page
                && pageSize == ((UpdateDetailConditionBean) obj).pageSize
                && AssistUtils.equals(taskInstanceId, ((UpdateDetailConditionBean) obj).taskInstanceId)
                && AssistUtils.equals(sortBeans, ((UpdateDetailConditionBean) obj).sortBeans);
    }

    @Override
    public int hashCode() {
        // Covers the same five fields as equals, in a different order. Equal beans therefore still
        // hash alike.
        return AssistUtils.hashCode(taskInstanceId, loadId, page, pageSize, sortBeans);
    }

    @Override
    public UpdateDetailConditionBean clone() {
        UpdateDetailConditionBean bean = new UpdateDetailConditionBean();
        bean.setLoadId(loadId);
        bean.setTaskInstanceId(taskInstanceId);
        bean.setPage(page);
        bean.setPageSize(pageSize);
        // sortBeans goes through BeanCloneUtils.cloneBeans instead of being assigned directly. The
        // other four fields are primitives or an immutable String and are copied by value.
        bean.setSortBeans(BeanCloneUtils.cloneBeans(sortBeans));
        return bean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
