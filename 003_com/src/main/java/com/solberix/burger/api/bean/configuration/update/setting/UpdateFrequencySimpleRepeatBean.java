/*
 * Frequency setting of type 2 wrapping a SimpleRepeatExecuteBean, which the frequency resolver
 * maps back from id "2". Its clone passes the nested bean through BeanCloneUtils.cloneBean, while
 * equals and hashCode look only at value.
 */
package com.solberix.burger.api.bean.configuration.update.setting;

import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

public class UpdateFrequencySimpleRepeatBean implements UpdateFrequencyBean<SimpleRepeatExecuteBean> {

    private SimpleRepeatExecuteBean value;

    @Override
    public int getType() {
        // Must stay 2 to match case 2 in UpdateFrequencyBeanTypeIdResolver.
        return 2;
    }

    @Override
    public SimpleRepeatExecuteBean getValue() {
        return value;
    }

    public void setValue(SimpleRepeatExecuteBean value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UpdateFrequencySimpleRepeatBean &&
                AssistUtils.equals(this.value, ((UpdateFrequencySimpleRepeatBean) o).value);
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
    public UpdateFrequencySimpleRepeatBean clone() {
        UpdateFrequencySimpleRepeatBean bean = new UpdateFrequencySimpleRepeatBean();
        bean.setValue(BeanCloneUtils.cloneBean(value));
        return bean;
    }
}
