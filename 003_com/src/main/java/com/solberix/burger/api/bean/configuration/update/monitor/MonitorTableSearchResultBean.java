/*
 * Returns one page of table search results as a long total plus the MonitorTableSearchDetailBean
 * rows of that page. equals, hashCode and clone cover both fields.
 */
package com.solberix.burger.api.bean.configuration.update.monitor;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class MonitorTableSearchResultBean implements Bean {
    private static final long serialVersionUID = 8174053198950616613L;
    /**
     * Set separately from pageList, so nothing here forces it to equal pageList.size().
     */
    private long totalSize;
    private List<MonitorTableSearchDetailBean> pageList;

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public List<MonitorTableSearchDetailBean> getPageList() {
        return pageList;
    }

    public void setPageList(List<MonitorTableSearchDetailBean> pageList) {
        this.pageList = pageList;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof MonitorTableSearchResultBean
                && AssistUtils.equals(totalSize, ((MonitorTableSearchResultBean) obj).totalSize)
                && AssistUtils.equals(pageList, ((MonitorTableSearchResultBean) obj).pageList);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(totalSize, pageList);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public MonitorTableSearchResultBean clone() {
        MonitorTableSearchResultBean bean = new MonitorTableSearchResultBean();
        bean.setTotalSize(totalSize);
        // The list goes through BeanCloneUtils.clone instead of being assigned directly. totalSize
        // is a primitive and is copied by value.
        bean.setPageList(BeanCloneUtils.clone(pageList));
        return bean;
    }
}
