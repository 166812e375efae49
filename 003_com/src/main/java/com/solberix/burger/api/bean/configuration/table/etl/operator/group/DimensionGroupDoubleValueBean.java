/*
 * Holds a group value of type 2 made of two ints, value and childValue, with equality, hashing,
 * text and copying built on the type code shared through the superclass.
 */
package com.solberix.burger.api.bean.configuration.table.etl.operator.group;

import com.fr.stable.AssistUtils;

public class DimensionGroupDoubleValueBean extends DimensionGroupValueBean {
    private int childValue;
    private int value;

    public int getChildValue() {
        return childValue;
    }

    public void setChildValue(int childValue) {
        this.childValue = childValue;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Returns 2, the code DimensionGroupValueBeanTypeIdResolver writes to and reads from the JSON
     * "type" property for this class.
     */
    @Override
    public int getType() {
        return 2;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DimensionGroupDoubleValueBean
                && super.equals(o)
                && AssistUtils.equals(childValue, ((DimensionGroupDoubleValueBean) o).childValue)
                && AssistUtils.equals(value, ((DimensionGroupDoubleValueBean) o).value);
    }

    @Override
    public int hashCode() {
        return AssistUtils.hashCode(super.hashCode(), childValue, value);
    }

    @Override
    public String toString() {
        return AssistUtils.toString(this);
    }

    /**
     * Both fields are primitives, so copying them one by one gives a bean that shares no state
     * with this one.
     */
    @Override
    public DimensionGroupDoubleValueBean clone() {
        DimensionGroupDoubleValueBean bean = new DimensionGroupDoubleValueBean();
        bean.setChildValue(childValue);
        bean.setValue(value);
        return bean;
    }
}
