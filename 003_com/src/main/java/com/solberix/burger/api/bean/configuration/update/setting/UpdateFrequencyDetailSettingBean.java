/*
 * Frequency setting of type 3 wrapping a DetailFrequencyBean; 3 is the code the frequency type
 * resolver turns back into this class, so changing it would stop stored ids from resolving to it.
 * Equality and hashing rest only on value.
 */
package com.solberix.burger.api.bean.configuration.update.setting;

import com.solberix.foundation.api.bean.BeanCloneUtils;
import com.fr.stable.AssistUtils;

public class UpdateFrequencyDetailSettingBean implements UpdateFrequencyBean<DetailFrequencyBean> {
    private DetailFrequencyBean value;

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public DetailFrequencyBean getValue() {
        return value;
    }

    public void setValue(DetailFrequencyBean value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UpdateFrequencyDetailSettingBean &&
                AssistUtils.equals(this.value, ((UpdateFrequencyDetailSettingBean) o).value);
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
    public UpdateFrequencyDetailSettingBean clone() {
        // Because the value is a nested bean rather than a String, it goes through
        // BeanCloneUtils.cloneBean instead of being assigned as it is.
        UpdateFrequencyDetailSettingBean bean = new UpdateFrequencyDetailSettingBean();
        bean.setValue(BeanCloneUtils.cloneBean(value));
        return bean;
    }
}
