/*
 * Mutable pair of an updator string and a long update time, filled by setters or the two-argument
 * constructor. GlobalParamBean keeps a list of these as its change history.
 */
package com.fr.dp.devwork.work.param.domain.dataobject;

/**
 * One change of a global param: who changed it and when.
 */
public class GlobalParamUpdateDetailBean {

    private String updator;

    /**
     * A plain long; the bean neither sets nor checks its unit.
     */
    private long updateTime;

    public GlobalParamUpdateDetailBean() {
    }

    public GlobalParamUpdateDetailBean(String updator, long updateTime) {
        this.updator = updator;
        this.updateTime = updateTime;
    }

    public String getUpdator() {
        return updator;
    }

    public void setUpdator(String updator) {
        this.updator = updator;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
