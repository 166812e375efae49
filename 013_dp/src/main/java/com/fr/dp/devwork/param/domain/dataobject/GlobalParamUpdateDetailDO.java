/*
 * Holds one update of a global param: who made it and when. toBean turns it into the
 * GlobalParamUpdateDetailBean used by the work layer. Equality and hashing use both fields, so
 * duplicate entries collapse in sets and maps.
 */
package com.fr.dp.devwork.param.domain.dataobject;

import com.fr.dp.devwork.work.param.domain.dataobject.GlobalParamUpdateDetailBean;

import java.util.Objects;

/**
 * One stored change of a global param, kept as JSON {"updator", "updateTime"}.
 */
public class GlobalParamUpdateDetailDO {

    private String updator;

    /**
     * A primitive long, so it is 0 when built with the no-argument constructor.
     */
    private long updateTime;

    public GlobalParamUpdateDetailDO() {
    }

    public GlobalParamUpdateDetailDO(String updator, long updateTime) {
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

    /**
     * Builds a new bean on every call from the current field values.
     */
    public GlobalParamUpdateDetailBean toBean() {
        return new GlobalParamUpdateDetailBean(updator, updateTime);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The instanceof check also lets subclasses count as equal. A null argument fails this
        // test and returns false.
        if (!(o instanceof GlobalParamUpdateDetailDO)) {
            return false;
        }
        GlobalParamUpdateDetailDO that = (GlobalParamUpdateDetailDO) o;
        // For example, ("a", 5) equals ("a", 5), but ("a", 5) does not equal ("a", 6). A null
        // updator equals only another null updator.
        return updateTime == that.updateTime && Objects.equals(updator, that.updator);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal details always give equal
        // hashes.
        return Objects.hash(updator, updateTime);
    }
}
