/*
 * Pairs a row count with page information, set through either constructor or the setters. Equality
 * and hashing use both fields. Clone copies the count as a value and passes the page info through
 * BeanCloneUtils.cloneBean.
 */
package com.solberix.burger.api.bean.configuration.table.page;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

public class ConfLimitInfoBean implements Bean {

    private int rowCount;

    private ConfPageInfoBean confPageInfo;

    public ConfLimitInfoBean() {
    }

    /**
     * Stores both arguments as given; a null page info is accepted and kept.
     */
    public ConfLimitInfoBean(int rowCount, ConfPageInfoBean confPageInfo) {
        this.rowCount = rowCount;
        this.confPageInfo = confPageInfo;
    }

    public int getRowCount() {
        return rowCount;
    }

    public ConfPageInfoBean getConfPageInfo() {
        return confPageInfo;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    public void setConfPageInfo(ConfPageInfoBean confPageInfo) {
        this.confPageInfo = confPageInfo;
    }

    @Override
    public boolean equals(Object o) {
        // The int rowCount goes through AssistUtils.equals and so is boxed before comparison; a
        // null or foreign argument fails at instanceof.
        return o instanceof ConfLimitInfoBean
                && AssistUtils.equals(this.rowCount, ((ConfLimitInfoBean) o).rowCount)
                && AssistUtils.equals(this.confPageInfo, ((ConfLimitInfoBean) o).confPageInfo);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.rowCount, this.confPageInfo);
    }

    @Override
    public ConfLimitInfoBean clone() {
        ConfLimitInfoBean confLimitInfoBean = new ConfLimitInfoBean();
        confLimitInfoBean.setRowCount(this.rowCount);
        // The page info goes through the bean clone utility, unlike the count, which is a plain
        // int copy.
        confLimitInfoBean.setConfPageInfo(BeanCloneUtils.cloneBean(this.confPageInfo));
        return confLimitInfoBean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
