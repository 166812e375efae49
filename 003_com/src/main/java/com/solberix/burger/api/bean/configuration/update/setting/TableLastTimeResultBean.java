/*
 * Records a table's name together with an end time and a nested TableUpdateCountBean; equality,
 * hashing and cloning cover all three fields.
 */
package com.solberix.burger.api.bean.configuration.update.setting;

import com.solberix.foundation.api.bean.Bean;
import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

/**
 * 表最后一次更新时间与更新情况
 */
public class TableLastTimeResultBean implements Bean {
    /**
     * A long that starts at zero; no unit or range is enforced here.
     */
    private long endTime;
    private String name;
    /**
     * Null until setCountBean is called; the getter returns the stored reference itself.
     */
    private TableUpdateCountBean countBean;

    public TableUpdateCountBean getCountBean() {
        return countBean;
    }

    public void setCountBean(TableUpdateCountBean countBean) {
        this.countBean = countBean;
    }


    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Compares endTime, name and countBean in turn, the same three values hashCode uses, so equal
     * beans hash alike.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof TableLastTimeResultBean
                && AssistUtils.equals(endTime, ((TableLastTimeResultBean) o).endTime)
                && AssistUtils.equals(name, ((TableLastTimeResultBean) o).name)
                && AssistUtils.equals(countBean, ((TableLastTimeResultBean) o).countBean);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(endTime, name, countBean);
    }

    /**
     * The name and end time are copied directly, while the count bean goes through
     * BeanCloneUtils.cloneBean instead of being assigned by reference.
     */
    @Override
    public TableLastTimeResultBean clone() {
        TableLastTimeResultBean bean = new TableLastTimeResultBean();
        bean.setEndTime(endTime);
        bean.setName(name);
        bean.setCountBean(BeanCloneUtils.cloneBean(countBean));
        return bean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
