/*
 * Holds a group value of type 1 with a single int, and is the class named as defaultImpl in the
 * JSON type info on DimensionGroupValueBean.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.group;

import com.fr.stable.AssistUtils;

public class DimensionGroupSingleValueBean extends DimensionGroupValueBean {

    private int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Returns 1, the code the resolver maps back to this class, so it must stay in step with the
     * resolver's switch.
     */
    @Override
    public int getType() {
        return 1;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DimensionGroupSingleValueBean
                && super.equals(o)
                && AssistUtils.equals(value, ((DimensionGroupSingleValueBean) o).value);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), value);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    @Override
    public DimensionGroupSingleValueBean clone() {
        DimensionGroupSingleValueBean bean = new DimensionGroupSingleValueBean();
        bean.setValue(value);
        return bean;
    }
}
