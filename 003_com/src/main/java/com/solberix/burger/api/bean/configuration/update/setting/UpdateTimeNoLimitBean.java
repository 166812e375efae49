/*
 * Holds an update-time value of fixed type code 2 that wraps one UpdateTimeValueBean. Equality and
 * hashing depend only on that wrapped value, and clone passes it through BeanCloneUtils.cloneBean
 * instead of reusing the same reference.
 */
package com.solberix.burger.api.bean.configuration.update.setting;

import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

public class UpdateTimeNoLimitBean implements UpdateTimeBean<UpdateTimeValueBean> {
    private UpdateTimeValueBean value;

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public UpdateTimeValueBean getValue() {
        return value;
    }

    public void setValue(UpdateTimeValueBean value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof UpdateTimeNoLimitBean && AssistUtils.equals(value, ((UpdateTimeNoLimitBean) obj).value);
    }

    @Override
    public int hashCode() {
        // Including the type code in the hash keeps equals and hashCode consistent, because
        // getType returns 2 for every instance.
        return AssistUtils.hashCode(getType(), value);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public UpdateTimeNoLimitBean clone() {
        UpdateTimeNoLimitBean updateTimeNoLimitBean = new UpdateTimeNoLimitBean();
        updateTimeNoLimitBean.setValue(BeanCloneUtils.cloneBean(this.value));
        return updateTimeNoLimitBean;
    }
}
