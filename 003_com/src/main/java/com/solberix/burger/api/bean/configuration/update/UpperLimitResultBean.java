/*
 * Holds an upperLimit flag and a long limitNum, compared, hashed and copied as one value. It
 * carries the same two fields as ManualUpdateTipsBean but has no wait flag.
 */
package com.solberix.burger.api.bean.configuration.update;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class UpperLimitResultBean implements Bean {
    private boolean upperLimit;
    private long limitNum;

    public boolean isUpperLimit() {
        return upperLimit;
    }

    public void setUpperLimit(boolean upperLimit) {
        this.upperLimit = upperLimit;
    }

    public long getLimitNum() {
        return limitNum;
    }

    public void setLimitNum(long limitNum) {
        this.limitNum = limitNum;
    }

    @Override
    public boolean equals(Object o) {
        // Both primitives are autoboxed for AssistUtils.equals, and both must match.
        return (o instanceof UpperLimitResultBean)
                && AssistUtils.equals(upperLimit, ((UpperLimitResultBean) o).upperLimit)
                && AssistUtils.equals(limitNum, ((UpperLimitResultBean) o).limitNum);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(new Object[]{upperLimit, limitNum});
    }

    @Override
    public UpperLimitResultBean clone() {
        // Both fields are primitives, so copying them by value leaves no state shared with the
        // original.
        UpperLimitResultBean bean = new UpperLimitResultBean();
        bean.setUpperLimit(this.upperLimit);
        bean.setLimitNum(this.limitNum);
        return bean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
