/*
 * Frequency setting of type 4 holding one String value; 4 is the number the frequency type
 * resolver maps back to this class. equals, hashCode and clone all depend on value alone, and
 * clone shares the String reference, which Java strings permit because they are immutable.
 */
package com.solberix.burger.api.bean.configuration.update.setting;

import com.fr.stable.AssistUtils;

public class UpdateFrequencyCronSettingBean implements UpdateFrequencyBean<String> {
    private String value;

    @Override
    public int getType() {
        return 4;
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
        return o instanceof UpdateFrequencyCronSettingBean &&
                AssistUtils.equals(this.value, ((UpdateFrequencyCronSettingBean) o).value);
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
    public UpdateFrequencyCronSettingBean clone() {
        UpdateFrequencyCronSettingBean bean = new UpdateFrequencyCronSettingBean();
        bean.setValue(value);
        return bean;
    }
}
