/*
 * Wraps one string value for an item of a custom string group, and bases equality, hashing and
 * cloning on that value alone.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.group.custom;

import com.solberix.foundation.api.bean.Bean;
import com.fr.stable.AssistUtils;
import com.fr.third.fasterxml.jackson.annotation.JsonInclude;

public class CustomGroupValueItemBean implements Bean {

    /**
     * ALWAYS makes the value appear in JSON even when it is null, overriding any mapper-wide
     * setting that would leave out null properties.
     */
    @JsonInclude(JsonInclude.Include.ALWAYS)
    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CustomGroupValueItemBean
                && AssistUtils.equals(this.value, ((CustomGroupValueItemBean) o).value);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(this.value);
    }

    @Override
    public CustomGroupValueItemBean clone() {
        CustomGroupValueItemBean valueItemBean = new CustomGroupValueItemBean();
        // Strings are immutable, so sharing the reference still gives an independent copy.
        valueItemBean.setValue(this.value);
        return valueItemBean;
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }
}
