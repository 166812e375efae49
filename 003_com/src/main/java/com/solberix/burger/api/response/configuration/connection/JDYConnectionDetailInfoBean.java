/*
 * Groups a list of app preview beans with a list of table beans into one value. It has no factory,
 * so callers fill it with setAppList and setTables, and the setters keep the lists they are given.
 * clone passes each list through BeanCloneUtils.cloneBeans, while equals and hashCode compare both
 * lists. Any new field must be handled in all three.
 */
package com.solberix.burger.api.response.configuration.connection;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

import java.util.List;

public class JDYConnectionDetailInfoBean implements Bean {

    private List<JDYAppPreviewBean> appList;
    private List<JDYConnectionTableBean> tables;

    public List<JDYAppPreviewBean> getAppList() {
        return appList;
    }

    public void setAppList(List<JDYAppPreviewBean> appList) {
        this.appList = appList;
    }

    public List<JDYConnectionTableBean> getTables() {
        return tables;
    }

    public void setTables(List<JDYConnectionTableBean> tables) {
        this.tables = tables;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof rejects null and other types, and both lists must match for the beans to be
        // equal.
        return o instanceof JDYConnectionDetailInfoBean
                && AssistUtils.equals(this.appList, ((JDYConnectionDetailInfoBean) o).appList)
                && AssistUtils.equals(this.tables, ((JDYConnectionDetailInfoBean) o).tables);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(appList, tables);
    }

    @Override
    public JDYConnectionDetailInfoBean clone() {
        // Each list is cloned on its own, so the two calls are independent and their order does
        // not matter.
        JDYConnectionDetailInfoBean clone = new JDYConnectionDetailInfoBean();
        clone.setAppList(BeanCloneUtils.cloneBeans(appList));
        clone.setTables(BeanCloneUtils.cloneBeans(tables));

        return clone;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
