/*
 * Holds two boolean flags, upperLimit and wait, and a long limitNum, and compares, hashes and
 * copies them as one value.
 */
package com.solberix.burger.api.bean.configuration.update;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;

public class ManualUpdateTipsBean implements Bean {
    private boolean upperLimit;
    private boolean wait;
    private long limitNum;

    public boolean isUpperLimit() {
        return upperLimit;
    }

    public void setUpperLimit(boolean upperLimit) {
        this.upperLimit = upperLimit;
    }

    public boolean isWait() {
        return wait;
    }

    public void setWait(boolean wait) {
        this.wait = wait;
    }

    public long getLimitNum() {
        return limitNum;
    }

    public void setLimitNum(long limitNum) {
        this.limitNum = limitNum;
    }

    @Override
    public boolean equals(Object o) {
        // The boolean and long fields are autoboxed to Boolean and Long before reaching
        // AssistUtils.equals, and all three must match for a true result.
        return (o instanceof ManualUpdateTipsBean)
                && AssistUtils.equals(this.upperLimit, ((ManualUpdateTipsBean) o).upperLimit)
                && AssistUtils.equals(this.wait, ((ManualUpdateTipsBean) o).wait)
                && AssistUtils.equals(this.limitNum, ((ManualUpdateTipsBean) o).limitNum);
    }

    @Override
    public int hashCode() {
        // The same three fields are boxed into the array as in equals, so equal beans produce
        // equal hashes.
        return AssistUtils.hashCode(new Object[]{upperLimit, wait, limitNum});
    }

    @Override
    public ManualUpdateTipsBean clone() {
        // All fields are primitives, so assigning them field by field leaves the copy sharing no
        // state with this bean.
        ManualUpdateTipsBean bean = new ManualUpdateTipsBean();
        bean.setUpperLimit(this.upperLimit);
        bean.setWait(this.wait);
        bean.setLimitNum(this.limitNum);
        return bean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
