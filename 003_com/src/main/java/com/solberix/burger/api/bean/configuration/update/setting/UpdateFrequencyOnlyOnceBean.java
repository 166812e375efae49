/*
 * Frequency setting of type 1 holding a String value, which the frequency resolver maps back from
 * id "1". equals, hashCode and clone all use value alone, and clone shares the immutable String.
 */
package com.solberix.burger.api.bean.configuration.update.setting;

import com.fr.stable.AssistUtils;

public class UpdateFrequencyOnlyOnceBean implements UpdateFrequencyBean<String> {
    private String value;

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UpdateFrequencyOnlyOnceBean &&
                AssistUtils.equals(this.value, ((UpdateFrequencyOnlyOnceBean) o).value);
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
    public UpdateFrequencyOnlyOnceBean clone() {
        UpdateFrequencyOnlyOnceBean bean = new UpdateFrequencyOnlyOnceBean();
        bean.setValue(value);
        return bean;
    }
}
