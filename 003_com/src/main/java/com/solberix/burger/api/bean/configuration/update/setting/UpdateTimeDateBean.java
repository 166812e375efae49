/*
 * Time setting of type 3 carrying an UpdateTimeValueBean; the time resolver maps 3 back to this
 * class. equals and hashCode use only value, and clone passes the nested bean through
 * BeanCloneUtils.cloneBean instead of assigning it directly.
 */
package com.solberix.burger.api.bean.configuration.update.setting;

import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

public class UpdateTimeDateBean implements UpdateTimeBean<UpdateTimeValueBean> {
    private UpdateTimeValueBean value;

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public UpdateTimeValueBean getValue() {
        return value;
    }

    public void setValue(UpdateTimeValueBean value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UpdateTimeDateBean &&
                AssistUtils.equals(this.value, ((UpdateTimeDateBean) o).value);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.value);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public UpdateTimeDateBean clone() {
        UpdateTimeDateBean bean = new UpdateTimeDateBean();
        bean.setValue(BeanCloneUtils.cloneBean(value));
        return bean;
    }
}
